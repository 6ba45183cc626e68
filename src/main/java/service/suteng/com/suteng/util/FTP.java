/*
 * Downloads one file over FTP with commons-net and reports each stage to a listener as a step
 * text: connect, missing file, percent progress, success with the local file, failure, and
 * disconnect. Every stage is reported synchronously on the calling thread. One FTPClient belongs
 * to each instance and is opened and closed inside each downloadSingleFile call, so calls on one
 * instance must not overlap.
 */
package service.suteng.com.suteng.util;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import service.suteng.com.suteng.MainActivity;

/**
 * FTP 下载（commons-net）。每一步通过 DownLoadProgressListener 用 MainActivity 的 FTP_* 文字报告。
 * 要在子线程里调用。
 */
public class FTP {

    private final String hostName;
    private final String password;
    private final int serverPort;
    private final String userName;
    private final FTPClient ftpClient = new FTPClient();

    public FTP(String hostName, String password, int serverPort, String userName) {
        this.hostName = hostName;
        this.password = password;
        this.serverPort = serverPort;
        this.userName = userName;
    }

    /**
     * 下载服务器上的一个文件到 localPath 目录下的 fileName。
     *
     * @param serverPath 服务器上的文件路径
     * @param localPath  本地目录
     * @param fileName   本地文件名
     * @param listener   进度监听：连接失败、文件不存在、下载中（百分比）、下载成功（带文件）、下载失败
     */
    public void downloadSingleFile(String serverPath, String localPath, String fileName,
                                   DownLoadProgressListener listener) {
        try {
            openConnect();
            listener.onDownLoadProgress(MainActivity.FTP_CONNECT_SUCCESSS, 0, null);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed connect or login ends here, so the listener gets FTP_CONNECT_FAIL with no
            // FTP_DISCONNECT_SUCCESS after it, though the half-open connection is still closed.
            listener.onDownLoadProgress(MainActivity.FTP_CONNECT_FAIL, 0, null);
            closeConnect();
            return;
        }

        try {
            FTPFile[] files = ftpClient.listFiles(serverPath);
            // Listing a file path yields that one entry; an empty result or a directory counts as
            // not found. Early returns in this try still run the finally below, which disconnects
            // and reports FTP_DISCONNECT_SUCCESS.
            if (files == null || files.length == 0 || !files[0].isFile()) {
                listener.onDownLoadProgress(MainActivity.FTP_FILE_NOTEXISTS, 0, null);
                return;
            }
            // The listed size is the divisor for the percentage; a size of 0 keeps progress at 0,
            // so no FTP_DOWN_LOADING step is sent.
            long serverSize = files[0].getSize();

            File dir = new File(localPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File localFile = new File(dir, fileName);

            boolean result;
            // null means the server did not open the data transfer.
            InputStream input = ftpClient.retrieveFileStream(serverPath);
            if (input == null) {
                listener.onDownLoadProgress(MainActivity.FTP_DOWN_FAIL, 0, null);
                return;
            }
            OutputStream out = new FileOutputStream(localFile);
            try {
                byte[] b = new byte[8192];
                int length;
                long loaded = 0;
                long lastProcess = 0;
                while ((length = input.read(b)) != -1) {
                    out.write(b, 0, length);
                    loaded += length;
                    // Progress is reported only when the whole percent rises, at most once per
                    // percent: with 819200 bytes on the server, the first 8192-byte chunk gives
                    // 8192*100/819200 = 1.
                    long process = serverSize > 0 ? loaded * 100 / serverSize : 0;
                    if (process > lastProcess) {
                        lastProcess = process;
                        listener.onDownLoadProgress(MainActivity.FTP_DOWN_LOADING, process, null);
                    }
                }
            } finally {
                // Both streams are closed before completePendingCommand, which then reads the
                // server's end-of-transfer reply.
                out.close();
                input.close();
            }
            result = ftpClient.completePendingCommand();
            if (result) {
                listener.onDownLoadProgress(MainActivity.FTP_DOWN_SUCCESS, 100, localFile);
            } else {
                // An unconfirmed transfer may be incomplete, so the file written so far is
                // removed.
                localFile.delete();
                listener.onDownLoadProgress(MainActivity.FTP_DOWN_FAIL, 0, null);
            }
        } catch (IOException e) {
            e.printStackTrace();
            listener.onDownLoadProgress(MainActivity.FTP_DOWN_FAIL, 0, null);
        } finally {
            // Runs after success, failure and every early return inside this try.
            closeConnect();
            listener.onDownLoadProgress(MainActivity.FTP_DISCONNECT_SUCCESS, 0, null);
        }
    }

    /**
     * 连接并登录，二进制、被动模式
     */
    private void openConnect() throws IOException {
        // Set before connect so it applies to the control connection and server paths can carry
        // non-ASCII characters.
        ftpClient.setControlEncoding("UTF-8");
        ftpClient.connect(hostName, serverPort);
        if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
            throw new IOException("connect fail: " + ftpClient.getReplyCode());
        }
        if (!ftpClient.login(userName, password)) {
            throw new IOException("login fail: " + ftpClient.getReplyCode());
        }
        // Passive mode has the client open the data connection; binary type keeps bytes unchanged
        // instead of converting line endings.
        ftpClient.enterLocalPassiveMode();
        ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
    }

    private void closeConnect() {
        // logout and disconnect are tried separately, so the socket is closed even when logout
        // fails; each step is skipped once the client is disconnected.
        try {
            if (ftpClient.isConnected()) {
                ftpClient.logout();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ftpClient.isConnected()) {
                    ftpClient.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 下载进度的监听
     */
    public interface DownLoadProgressListener {
        /**
         * @param currentStep 当前步骤，MainActivity 的 FTP_* 文字之一
         * @param downProcess 下载进度（百分比）
         * @param file        下载成功时是本地文件，否则为 null
         */
        void onDownLoadProgress(String currentStep, long downProcess, File file);
    }
}
