/*
 * Permission bit flags that combine into one mask with OR; for example, audio plus annotation
 * gives 1 | 4 = 5, and a flag is tested with mask & flag.
 */
package tb.mtgengine.mtg.macros;

public final class MtgPermission {

    public final static int kMeetingPermissionAudio = 1;
    public final static int kMeetingPermissionVideo = 1 << 1;
    public final static int kMeetingPermissionAnnotation = 1 << 2;
    public final static int kMeetingPermissionShareWhiteboard = 1 << 3;
    public final static int kMeetingPermissionShareScreen = 1 << 4;
}
