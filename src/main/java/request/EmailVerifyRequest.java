/*
 * Request body of sendEmailToVerify; Gson writes both fields as JSON keys.
 */
package request;

public class EmailVerifyRequest {
    private String hash;
    private String mobile;

    public EmailVerifyRequest(String hash, String mobile) {
        this.hash = hash;
        this.mobile = mobile;
    }
}
