/*
 * Flags Gson parses from the brand's constraints endpoint, telling which profile fields are
 * required. A flag absent from the JSON reads false, so its field is optional.
 */
package userinfo;

/**
 * Which profile fields the brand requires.
 */
public class UserInfoConstraints {
    private boolean nameRequired;
    private boolean sexRequired;
    /**
     * Named birth rather than birthday, so the JSON key must be birthRequired.
     */
    private boolean birthRequired;
    private boolean emailRequired;
    /**
     * A single flag covers the address.
     */
    private boolean addressRequired;
    private boolean emergContactNameRequired;
    private boolean emergContactPhoneRequired;

    public boolean isNameRequired() {
        return nameRequired;
    }

    public boolean isSexRequired() {
        return sexRequired;
    }

    public boolean isBirthRequired() {
        return birthRequired;
    }

    public boolean isEmailRequired() {
        return emailRequired;
    }

    public boolean isAddressRequired() {
        return addressRequired;
    }

    public boolean isEmergContactNameRequired() {
        return emergContactNameRequired;
    }

    public boolean isEmergContactPhoneRequired() {
        return emergContactPhoneRequired;
    }
}
