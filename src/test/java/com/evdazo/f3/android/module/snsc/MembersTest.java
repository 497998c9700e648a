package com.evdazo.f3.android.module.snsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.module.snsc.entity.YYAuditBean;
import com.evdazo.f3.android.module.snsc.ui.SnsUserAuditActivity;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** A circle's members from my circles and, for its admin, the join requests: approve, refuse. */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {

	/** The members of 摄影爱好者 as its admin opens them from the circle tab. */
	private static Activity openMembersAsAdmin() {
		CircleHomeTest.logIn("13911110001");
		Activity home = CircleHomeTest.openCircleTab();
		ListView mine = CircleHomeTest.circles(home);
		Screens.waitFor(() -> rowOf(mine, "摄影爱好者") != null);
		rowOf(mine, "摄影爱好者").findViewById(R.id.btn_book).performClick();
		Intent intent = Screens.nextStarted();
		assertEquals(YYContactsListUI.class.getName(), intent.getComponent().getClassName());
		return Screens.open(intent);
	}

	/** The shown row whose name text is the given one. */
	private static View rowOf(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Screens.texts(list.getChildAt(i)).contains(name)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static ListView listOf(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The join requests screen from the members' banner. */
	private static Activity openRequests(Activity members) {
		members.findViewById(R.id.rl_new_audit).performClick();
		Intent intent = Screens.nextStarted();
		assertEquals(YYContactsAuditListUI.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("cid", 0));
		return Screens.open(intent);
	}

	@Test
	public void anAdminSeesTheMembersAndApprovesARequest() {
		StubServer server = StubServer.start();
		Activity members = openMembersAsAdmin();
		ListView list = listOf(members, R.id.list);
		Screens.waitFor(() -> rowOf(list, "李四") != null);
		// the admin's nickname in the circle; phones hidden as the circle asks
		assertTrue(rowOf(list, "摄影师张") != null);
		assertTrue(Screens.texts(members.getWindow().getDecorView()).contains("摄影爱好者"));
		assertEquals("2", server.received("/SNSC/api/GetUsersByCID").get(server.received("/SNSC/api/GetUsersByCID").size() - 1).param("CID"));
		assertEquals(View.VISIBLE, members.findViewById(R.id.rl_new_audit).getVisibility());

		Activity requests = openRequests(members);
		ListView asks = listOf(requests, R.id.list);
		Screens.waitFor(() -> rowOf(asks, "王五（13911110003）") != null);
		assertTrue(Screens.texts(rowOf(asks, "王五（13911110003）")).contains("我是王五"));
		rowOf(asks, "王五（13911110003）").findViewById(R.id.tv_commit).performClick();
		Screens.waitFor(() -> Screens.texts(rowOf(asks, "王五（13911110003）")).contains("已通过"));
		StubServer.Req sent = server.received("/SNSC/api/AuditUser").get(server.received("/SNSC/api/AuditUser").size() - 1);
		assertEquals("503", sent.param("audit_uid"));
		assertEquals("1", sent.param("audit_status"));
	}

	@Test
	public void anApprovedMemberIsListedOnReturn() {
		StubServer server = StubServer.start();
		// a user of its own who asks to join 摄影爱好者, so that other cases' approvals do not matter
		Gson gson = new Gson();
		server.store.list("snscUsers").add(gson.fromJson("{UID:9701,Msisdn:'13922229701',UserName:'周八'}", Map.class));
		server.store.list("snscMembers").add(gson.fromJson("{id:97,cid:2,uid:9701,status:2,remark:'我是周八',addtime:'1765000200'}", Map.class));
		Activity members = openMembersAsAdmin();
		ListView list = listOf(members, R.id.list);
		Screens.waitFor(() -> rowOf(list, "李四") != null);
		assertNull(rowOf(list, "周八"));

		members.findViewById(R.id.rl_new_audit).performClick();
		Screens.finishForResult(members, requests -> {
			ListView asks = listOf(requests, R.id.list);
			Screens.waitFor(() -> rowOf(asks, "周八（13922229701）") != null);
			rowOf(asks, "周八（13922229701）").findViewById(R.id.tv_commit).performClick();
			Screens.waitFor(() -> Screens.texts(rowOf(asks, "周八（13922229701）")).contains("已通过"));
			requests.findViewById(R.id.btn_exit).performClick();
		});
		// the list is read again from its start and shows the new member beside the others
		Screens.waitFor(() -> rowOf(list, "周八") != null);
		assertTrue(rowOf(list, "李四") != null);
	}

	@Test
	public void aRefusedRequestShowsRefusedWithItsReason() {
		StubServer server = StubServer.start();
		Activity members = openMembersAsAdmin();
		Screens.waitFor(() -> members.findViewById(R.id.rl_new_audit).getVisibility() == View.VISIBLE);
		Activity requests = openRequests(members);
		ListView asks = listOf(requests, R.id.list);
		Screens.waitFor(() -> rowOf(asks, "孙七（13911110005）") != null);
		rowOf(asks, "孙七（13911110005）").findViewById(R.id.ll_contact_root).performClick();
		Activity audit = Screens.finishForResult(requests, page -> {
			page.findViewById(R.id.tv_refuse_commit).performClick();
			((EditText) page.findViewById(R.id.et_audit_reason)).setText("不认识你");
			page.findViewById(R.id.tv_audit_commit).performClick();
		});
		assertTrue(audit instanceof SnsUserAuditActivity);
		// the applicant's profile, asked for by phone, is read over https
		assertTrue(server.received("/app/app_terminal_user!getUserInfo.action").stream().anyMatch(r -> r.secure));
		StubServer.Req sent = server.received("/SNSC/api/AuditUser").get(server.received("/SNSC/api/AuditUser").size() - 1);
		assertEquals("505", sent.param("audit_uid"));
		assertEquals("3", sent.param("audit_status"));
		assertEquals("不认识你", sent.param("audit_remark"));
		Screens.waitFor(() -> Screens.texts(rowOf(asks, "孙七（13911110005）")).contains("已拒绝"));
	}
}
