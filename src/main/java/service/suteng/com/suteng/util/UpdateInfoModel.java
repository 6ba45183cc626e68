package service.suteng.com.suteng.util;

/**
 * Gson bean for the reply of cmd 111: the latest published version of the app.
 */
public class UpdateInfoModel {
    // APK file name on the FTP host
    private String name;
    private String version;
    private String create_date;
    // the FTP host
    private String download_url;

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getDownload_url() {
        return download_url;
    }
}
