package com.evdazo.f3.android.util.udview.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.evdazo.f3.android.Screens;
import com.evdazo.f3.android.module.ecb.EcbAddAddress;
import com.evdazo.f3.android.util.udview.addresspicker.CityPicker;
import com.evdazo.f3.ec690528.android.R;
import com.evdazo.f3.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The address picker as the shop's add-address screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class AddressDialogTest {

	private static void pickers(View v, List<NumberPicker> out) {
		if (v instanceof NumberPicker) {
			out.add((NumberPicker) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				pickers(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Turns a wheel to the row showing the name, as a finger would. */
	private static void turn(NumberPicker wheel, String name) {
		String[] names = wheel.getDisplayedValues();
		int to = java.util.Arrays.asList(names).subList(0, wheel.getMaxValue() + 1).indexOf(name);
		assertTrue(name, to >= 0);
		int from = wheel.getValue();
		wheel.setValue(to);
		shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, from, to);
	}

	@Test
	public void thePickedProvinceCityAndDistrictFillTheAddressAndItsCityIdIsSent() {
		StubServer server = StubServer.start();
		Activity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), EcbAddAddress.class));
		EditText area = (EditText) screen.findViewById(R.id.address_select);
		area.performClick();

		AddressDialog dialog = (AddressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		List<NumberPicker> wheels = new ArrayList<NumberPicker>();
		pickers((CityPicker) dialog.findViewById(R.id.address_picker), wheels);
		assertEquals(3, wheels.size());
		turn(wheels.get(0), "广东省");
		assertEquals("广州市", wheels.get(1).getDisplayedValues()[wheels.get(1).getValue()]);
		turn(wheels.get(1), "深圳市");
		turn(wheels.get(2), "南山区");
		Screens.waitFor(() -> "广东省 深圳市 南山区".equals(area.getText().toString()));

		((EditText) screen.findViewById(R.id.name)).setText("李雷");
		((EditText) screen.findViewById(R.id.telNum)).setText("13800000000");
		((EditText) screen.findViewById(R.id.address)).setText("科技园1号");
		int before = server.received("/EComB/ashx/AddAddress.ashx").size();
		screen.findViewById(R.id.addAddress).performClick();
		Screens.waitFor(() -> server.received("/EComB/ashx/AddAddress.ashx").size() > before);
		List<StubServer.Req> got = server.received("/EComB/ashx/AddAddress.ashx");
		StubServer.Req sent = got.get(got.size() - 1);
		assertEquals("440300", sent.param("cityid"));
		assertEquals("广东省 深圳市 南山区", sent.param("provincecity"));
	}
}
