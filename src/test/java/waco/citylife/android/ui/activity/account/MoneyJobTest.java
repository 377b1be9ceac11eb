package waco.citylife.android.ui.activity.account;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.hi.AppTest;

/** Job: the wallet shows the balance; the user binds a bank card with a phone code and applies for cash, and the balance goes down. */
public class MoneyJobTest extends AppTest {

	@Test
	public void bindCardAndApplyCash() throws Exception {
		login("alice");
		GetUserFinacialInfoFetch wallet = new GetUserFinacialInfoFetch();
		wallet.setParams();
		assertEquals(0, answer(wallet::request));
		assertEquals(300, UserSessionManager.getUserFinacialInfoBean().Balance);

		GetBindTelCodeFetch code = new GetBindTelCodeFetch();
		code.setParams("13800000001", 3);
		assertEquals(0, answer(code::request));
		BindBankAccountFetch bind = new BindBankAccountFetch();
		bind.setParams("6222020000000001", "1", "小艾", "外滩支行", "13800000001", server.ApiServer.smsCode("13800000001"));
		assertEquals(bind.getErrorDes(), 0, answer(bind::request));

		UserApplyCashFetch cash = new UserApplyCashFetch();
		cash.setParams(2, "123456", 100);
		assertEquals(cash.getErrorDes(), 0, answer(cash::request));
		assertEquals(0, answer(wallet::request));
		assertEquals(200, UserSessionManager.getUserFinacialInfoBean().Balance);
		assertEquals("6222020000000001", UserSessionManager.getUserFinacialInfoBean().BankCard);
	}
}
