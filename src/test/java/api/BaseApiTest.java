package api;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import model.BankSmsInfo;
import model.BankSmsInfoModel;
import model.WebUser;
import model.WebUserIdentityModel;
import model.WebUserModel;
import standin.WebService;
import testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The web service calls against its stand-in: a text answer, a list answer and a failure. */
public class BaseApiTest extends AppTest {

    @Test
    public void textListAndFailureAnswersReachTheirListeners() {
        // text: the id of the web user the service stored
        WebUserModel webUser = new WebUserModel();
        webUser.setKey("key");
        webUser.setCustomer(new WebUser("Sara", "09121234567", "1234", "09121234567", null));
        AtomicReference<Object> answer = new AtomicReference<>();
        AtomicReference<String> failure = new AtomicReference<>();
        new BaseApi().saveWebUser(webUser, answer::set, failure::set);
        String id = (String) await(answer);
        JsonObject stored = WebService.webUsers.get(Integer.parseInt(id) - 1);
        assertEquals("Sara", stored.get("Name").getAsString());
        assertEquals("09121234567", stored.get("TelNo").getAsString());

        // list: the bank SMS templates after the first
        BankSmsInfoModel templates = new BankSmsInfoModel();
        templates.setKey("key");
        templates.setID(1);
        answer.set(null);
        new BaseApi().getBankSmsInfo(templates, answer::set, failure::set);
        List<?> list = (List<?>) await(answer);
        assertEquals(2, list.size());
        BankSmsInfo second = (BankSmsInfo) list.get(0);
        assertEquals(2, second.getID().intValue());
        assertEquals("+98300012", second.getPhoneNo());

        // failure: a web user the service doesn't know
        WebUserIdentityModel unknown = new WebUserIdentityModel();
        unknown.setKey("key");
        unknown.setWebUserId("999999");
        answer.set(null);
        new BaseApi().getIdentityWebUser(unknown, answer::set, failure::set);
        assertTrue(failure.get(), ((String) await(failure)).startsWith("404"));
        assertNull(answer.get());
    }

    /** Runs the main looper, where BaseApi posts its answers, until one arrives. */
    private static <T> T await(AtomicReference<T> answer) {
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            idle(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer", answer.get() != null);
        return answer.get();
    }
}
