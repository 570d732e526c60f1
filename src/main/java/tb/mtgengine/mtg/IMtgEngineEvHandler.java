package tb.mtgengine.mtg;

/**
 * All engine callbacks default to no-ops, so a subclass overrides only the meeting and media
 * events it needs.
 */
public abstract class IMtgEngineEvHandler {

    public void onCreateMeeting(long meetingId, int result) {
    }

    public void onCloseMeeting(int result) {
    }

    /**
     * role and type are bytes, not ints, and result comes last.
     */
    public void onJoinMeeting(int uid, byte role, String org, String username, byte type,
                              int result){
    }

    public void onMeetingReady() {
    }

    public void onLeaveMeeting(int reason) {
    }

    /**
     * Occurs when a remote user joined
     *
     * @param uid       ID of remote user
     * @param role      role of remote user
     * @param org       org of remote user
     * @param username  name of remote user
     * @param voiceMode mode of remote user
     */
    public void onUserJoin(int uid, byte role, String org, String username, byte voiceMode) {
    }
    public void onUserLeave(int uid, int reason) {
    }

    /**
     * The local variant takes the uid as a String, while onModifyVideoSourceName below takes an
     * int uid and also reports the old name.
     */
    public void onLocalModifyVideoSourceName(String uid, String mediaId, String newName){

    }

    public void onModifyVideoSourceName(int uid, String mediaId, String oldName, String newName){

    }

    public void onLocalOpenAudioResult(int result){
    }

    public void onLocalOpenVideoResult(String mediaId, int result){
    }


    public void onRemoteOpenAudioResult(int uid, int result){
    }

    public void onRemoteOpenVideoResult(int uid, String mediaId, int result){

    }

    public void onLocalAudioStatus(int status){
    }

    public void onLocalVideoStatus(String mediaId, int status){
    }

    /**
     * This variant has no uid and identifies the stream only by mediaId; onUserFirstVideoFrame
     * carries the uid as well.
     */
    public void onFirstVideoFrame(String mediaId, int width, int height, int elapsed){
    }

    public void onVideoSizeChanged(String mediaId, int width, int height,int rotation){

    }

    public void onRemoteAudioStatus(int uid, int status){
    }

    public void onRemoteVideoStatus(int uid,String mediaId, int status, int frozenerror){
    }

    public void onAudioDeviceStateChanged(String deviceId, int deviceType, int deviceState){
        //audio device state changed
    }

    public void onVideoDeviceStateChanged(String deviceId, int deviceType, int deviceState){
        //video device state changed
    }

    public void onRecordVolumeIndication(int level){

    }

    public void onPlaybackVolumeIndication(int level){

    }

    /**
     * call before rendering
     *
     * @param uid    ID of remote user
     * @param width  width
     * @param height height
     * @param media  type of media
     */
    public void onUserFirstVideoFrame(int uid, String mediaId, int width, int height, int media){

    }

    /**
     * uid = 0 , local
     * @param uid
     * @param mediaId
     * @param width
     * @param height
     * @param rotation
     */
    public void onUserVideoSizeChanged(int uid, String mediaId, int width, int height, int rotation){

    }


    public void onUserAudioVolumeIndication(int uid, int volume){

    }

    /**
     * Callback when an active speaker detected
     *
     * @param uids All user ids of active speakers.
     *             If uids null, no speaker active.
     *             If uids length == 1, uids[0] active speaker.
     */
    public void onActiveSpeaker(int[] uids){
    }

    public void onNetworkQuality(int uid, int quality){

    }

    /**
     * The message is delivered as raw bytes, with mediaType alongside, and is not decoded into a
     * String here.
     */
    public void onMessage(int uid, byte[] message, int mediaType){

    }

    /**
     * Unlike onMessage, chat arrives as text with the sender name, role and a long time value.
     */
    public void onChat(int uid, String username, int result, String message, String userRole, long time){

    }

    public void onDisconnect(int reason){

    }

    public void onMeetingFailover(int reason){
    }
}
