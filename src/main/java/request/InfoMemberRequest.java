/*
 * Request body of updateMemberInfo, which Gson serialises from the private fields under their own
 * names.
 */
package request;

/**
 * The fields a member saves; the birthday is yyyy-MM-dd and a null mobileCarrier is left out.
 */
public class InfoMemberRequest {
    private String name;
    /**
     * A primitive, so it is always written as a number, even when the caller passes -1.
     */
    private int sex;
    private String birthday;
    private String email;
    private String city;
    private String address;
    private String emergContactName;
    private String emergContactPhone;
    /**
     * Gson leaves null fields out by default, which is how a null carrier is omitted from the
     * body.
     */
    private String mobileCarrier;

    public InfoMemberRequest(String name, int sex, String birthday, String email, String city, String address,
                             String emergContactName, String emergContactPhone, String mobileCarrier) {
        this.name = name;
        this.sex = sex;
        this.birthday = birthday;
        this.email = email;
        this.city = city;
        this.address = address;
        this.emergContactName = emergContactName;
        this.emergContactPhone = emergContactPhone;
        this.mobileCarrier = mobileCarrier;
    }
}
