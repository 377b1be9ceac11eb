package waco.citylife.android.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import waco.citylife.android.data.UserSessionManager;
import waco.citylife.hi.AppTest;
import waco.citylife.hi.R;

/** Job: the wallet shows the balance; the user binds a bank card with a phone code and applies for cash, and the balance goes down;
 * the withdrawal shows in the transaction record. */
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

		// the withdrawal is in the transaction record (收支明细), opened as the wallet opens it
		Intent open = new Intent().putExtra("Expenditure", "0").putExtra("Balance", "200").putExtra("Income", "0");
		IndentPayListActivity record = Robolectric.buildActivity(IndentPayListActivity.class, open).setup().get();
		await(() -> record.mAdapter.getCount() > 0);
		View row = record.mAdapter.getView(0, null, (ListView) record.findViewById(R.id.indent_pay_list_lv));
		assertEquals("提现", ((TextView) row.findViewById(R.id.indent_pay_item_order_type_tx)).getText().toString());
		assertEquals("-100.0", ((TextView) row.findViewById(R.id.indent_pay_item_order_money_tx)).getText().toString());

		// another 100 on ApplyCashActivity, opened from the wallet: back on the wallet, it shows the new balance
		MyMoneyActivity money = Robolectric.buildActivity(MyMoneyActivity.class).setup().get();
		TextView balance = (TextView) money.findViewById(R.id.my_balance_tx);
		await(() -> balance.getText().toString().equals("账户余额：200元"));
		money.findViewById(R.id.apply_cash_ly).performClick();
		Intent apply = shadowOf(money).getNextStartedActivity();
		ApplyCashActivity form = Robolectric.buildActivity(ApplyCashActivity.class, apply).setup().get();
		((EditText) form.findViewById(R.id.apply_cash)).setText("100");
		((EditText) form.findViewById(R.id.pass_w)).setText("123456");
		form.findViewById(R.id.ensure_ly).performClick();
		await(form::isFinishing);
		shadowOf(money).receiveResult(apply, shadowOf(form).getResultCode(), null);
		await(() -> balance.getText().toString().equals("账户余额：100元"));
	}

	/** When the transaction record cannot be loaded (the session has run out, nobody logged in), its waiting view goes away. */
	@Test
	public void recordFailureHidesWaiting() throws Exception {
		UserSessionManager.setSessionID("expired");
		Intent open = new Intent().putExtra("Expenditure", "0").putExtra("Balance", "0").putExtra("Income", "0");
		Robolectric.buildActivity(IndentPayListActivity.class, open).setup();
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertNotNull(waiting);
		await(() -> !waiting.isShowing());
	}
}
