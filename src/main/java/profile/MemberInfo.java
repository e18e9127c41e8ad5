/*
 * Holds the member's profile as Gson parses it from the member API, with read-only getters. Gson
 * fills the private fields by name from the JSON keys. A field absent from the JSON keeps its
 * initial value: sex -1, partners an empty list, and the rest null or false.
 */
package profile;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's profile as the server sends it; a sex of -1 is not set.
 */
public class MemberInfo {
    private String name;
    /**
     * Stays -1 when the JSON has no sex key; any other value comes from the server.
     */
    private int sex = -1;
    private String birthday;
    private String email;
    private boolean emailVerified;
    private String mobileCarrier;
    private String city;
    private String address;
    private String emergContactName;
    private String emergContactPhone;
    private Photo photo;
    /**
     * An empty list rather than null when the JSON has no partners key, so callers can iterate
     * over it; a JSON null would still replace it.
     */
    private List<Partner> partners = new ArrayList<>();

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public String getMobileCarrier() {
        return mobileCarrier;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getEmergContactName() {
        return emergContactName;
    }

    public String getEmergContactPhone() {
        return emergContactPhone;
    }

    public Photo getPhoto() {
        return photo;
    }

    public List<Partner> getPartners() {
        return partners;
    }

    /**
     * Only the picture's URL is read from the photo object.
     */
    public static class Photo {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * One partner's name, code and id, the same three values that PartnerAdapter.Item takes.
     */
    public static class Partner {
        private String name;
        private String code;
        private String id;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getId() {
            return id;
        }
    }
}
