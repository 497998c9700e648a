package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.corea.manager.TTCompanyApp;
import com.evdazo.f3.android.module.eca.EcaCategoryUI;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The company-apps grid: synced from the server, each app opening its module or its page. */
@RunWith(RobolectricTestRunner.class)
public class CompanyAppUITest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void appsAreSyncedFromTheServerAndOpenTheirModuleOrPage() {
		StubServer server = StubServer.start();
		// as the legacy home's company-apps tab (plugId -2) starts it
		CompanyAppUI ui = Screens.open(new Intent(app, CompanyAppUI.class));
		GridView grid = (GridView) ui.findViewById(R.id.gv_companyapp_icons);

		Screens.waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals("690528", server.received("/PushB/SyncCompanyApp").get(0).param("ECID"));
		assertEquals("新品商城", ((TTCompanyApp) grid.getAdapter().getItem(0)).getAppName()); // by its Order
		assertEquals("公司官网", ((TTCompanyApp) grid.getAdapter().getItem(1)).getAppName());

		View mall = grid.getAdapter().getView(0, null, grid);
		mall.findViewById(R.id.com_item).performClick();
		Intent module = Screens.nextStarted();
		assertEquals(EcaCategoryUI.class.getName(), module.getComponent().getClassName());
		assertEquals("15", module.getStringExtra("type"));
		assertEquals("新品商城", module.getStringExtra("title"));
		assertEquals(3, module.getIntExtra("module_type", 0));

		View site = grid.getAdapter().getView(1, null, grid);
		site.findViewById(R.id.com_item).performClick();
		Intent page = Screens.nextStarted();
		assertEquals(WebViewUI.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").startsWith("http://web.service.example/app/site.html?screenwidth="));
		assertEquals("公司官网", page.getStringExtra("title"));
	}

	@Test
	public void eachCellShowsItsAppsName() {
		StubServer.start();
		CompanyAppUI ui = Screens.open(new Intent(app, CompanyAppUI.class));
		GridView grid = (GridView) ui.findViewById(R.id.gv_companyapp_icons);
		Screens.waitFor(() -> grid.getAdapter().getCount() == 2);

		View mall = grid.getAdapter().getView(0, null, grid);
		assertEquals("新品商城", ((TextView) mall.findViewById(R.id.comapp_icon_name)).getText().toString());
		// a recycled cell shows the name of the app it now draws
		View site = grid.getAdapter().getView(1, mall, grid);
		assertEquals("公司官网", ((TextView) site.findViewById(R.id.comapp_icon_name)).getText().toString());
	}
}
