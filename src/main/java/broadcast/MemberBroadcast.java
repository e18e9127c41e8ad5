package broadcast;

/**
 * Receivers must register for this exact action text.
 */
public class MemberBroadcast {
    /** Tells every screen that the member's info changed. */
    public static final String ACTION_UPDATE = "com.repaas.fitness.landseedsportsmedicine.MEMBER_UPDATE";
}
