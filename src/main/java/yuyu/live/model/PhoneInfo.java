/*
 * Carries device facts as five string properties with plain getters and setters. Nothing here
 * fills or checks them, so each stays null until set and holds whatever the caller supplies.
 */
package yuyu.live.model;

/**
 * Device facts sent as the Client-Info header and with uploaded logs.
 */
public class PhoneInfo {

    private String device;
    private String imei;
    /**
     * sysVersion is the system's version and clientVersion the app's, both as strings, so
     * comparing them needs parsing first.
     */
    private String sysVersion;
    private String clientVersion;
    private String net;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }
}
