/*
 * A mutable holder with one getter and one setter per field. Each field keeps its default (0 or
 * null) until set, so version_info is null on a new instance.
 */
package tb.network.response;

/**
 * 站点检测的应答：code 100 为最新版本，101 为有新版本（见 version_info）
 */
public class VersionCheckResponse {
    private int code;
    private String message;
    private VersionInfo version_info;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public VersionInfo getVersion_info() {
        return version_info;
    }

    public void setVersion_info(VersionInfo version_info) {
        this.version_info = version_info;
    }
}
