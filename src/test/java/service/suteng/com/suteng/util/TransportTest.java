package service.suteng.com.suteng.util;

import org.junit.Test;

import okhttp3.Call;
import service.suteng.com.suteng.AppTest;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.md5.Md5;
import service.suteng.com.suteng.util.model.LoginModel;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.packets.LoginPacket;

import static org.junit.Assert.assertEquals;

public class TransportTest extends AppTest {
    private Message reply;

    private Message login(String password) {
        reply = null;
        LoginPacket packet = new LoginPacket();
        packet.UserName = "zhangsan";
        packet.Password = Md5.getMD5Str(password);
        Communication.getInstance("http://203.0.113.10:8080/").Communicate(new HttpUtilsCallback(packet.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                throw new AssertionError(e);
            }

            @Override
            public void onResponse(Message message) {
                reply = message;
            }
        });
        waitUntil(() -> reply != null);
        return reply;
    }

    @Test
    public void loginWithTheRightPasswordReadsTheUserBack() {
        Message message = login("123456");
        assertEquals(3, message.Command);
        assertEquals(0, message.ResCode);
        LoginModel model = LoginModel.CreateInstance(message.Data);
        assertEquals(1, model.UserId);
        assertEquals(101, model.PersonId);
    }

    @Test
    public void loginWithAWrongPasswordIsRefused() {
        assertEquals(1, login("654321").ResCode);
    }
}
