/*
 * Holds an inline file from the server; the caller decodes fileBase64 and chooses the extension,
 * since fileName carries none.
 */
package cn.com.branerio.microSign.bean;

/**
 * A file the server sends inline: its name without extension and its content in Base64.
 */
public class DownloadFileBean {
    private String fileName;
    private String fileBase64;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileBase64() {
        return fileBase64;
    }

    public void setFileBase64(String fileBase64) {
        this.fileBase64 = fileBase64;
    }
}
