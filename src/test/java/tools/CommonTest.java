package tools;

import org.junit.Test;

import forms.Index;
import forms.LockActivity;
import forms.Register;
import testing.AppTest;

import static org.junit.Assert.assertEquals;

public class CommonTest extends AppTest {

    @Test
    public void formatsAndParsesNumbers() {
        assertEquals("1,234,567", Common.toFormatNumber(1234567.4));
        assertEquals("-1,500", Common.toFormatNumber(-1500));
        assertEquals("0", Common.toFormatNumber(0));
        assertEquals(1234567L, (long) Long.valueOf(Common.toFormatNumber(1234567L).replace(",", "")));
        // typed text: Persian digits, commas in the wrong places, a stored decimal
        assertEquals("12,345", Common.toFormatNumber("۱۲۳۴۵"));
        assertEquals("12,345", Common.toFormatNumber("1,2345"));
        assertEquals("300,000", Common.toFormatNumber("300000.0"));
        assertEquals("", Common.toFormatNumber("0", false));
        assertEquals("0", Common.toFormatNumber("0"));

        assertEquals(0L, (long) Common.currencyToNumber(""));
        assertEquals(1234L, (long) Common.currencyToNumber("1,234"));
        assertEquals("1234", Common.toNumberLatin("۱۲٣٤"));
        assertEquals("12345", Common.PurText(" ۱۲۳۴۵ "));
        assertEquals(1500.5, Common.getDoubleNumber("۱,۵۰۰.۵"), 0);
        assertEquals(0, Common.getDoubleNumber(""), 0);
    }

    @Test
    public void nextClassIsRegisterThenTargetThenLock() {
        assertEquals(Register.class, Common.getNextClass(Index.class));
        new PrefManager().setRegister("c-1", "Ali", "09120000000", null, null);
        assertEquals(Index.class, Common.getNextClass(Index.class));
        new PrefManager().setPassword("1234");
        assertEquals(LockActivity.class, Common.getNextClass(Index.class));
    }
}
