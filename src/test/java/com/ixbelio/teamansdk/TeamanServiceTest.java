package com.ixbelio.teamansdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixbelio.teamansdk.ct118.CT118MakeTeaParam;
import com.ixbelio.teamansdk.ct118.CT118OrderInfo;
import com.ixbelio.teamansdk.ct118.CT118RunningStatePDU;
import com.ixbelio.teamansdk.ct118.CT118WarmTeaParam;
import com.ixbelio.teamansdk.mt123.MT123Session;
import com.ixbelio.teamansdk.pdu.PDUConverterFactory;
import com.ixbelio.test.AppTestSupport;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The machine SDK end to end, as the make-tea screens call it: TeamanService and an MT123Session from an activity,
 * through IxbelioService and the action handlers, to the stand-in machine cloud (seed: user 1's machines 101-104).
 */
@RunWith(RobolectricTestRunner.class)
public class TeamanServiceTest {

	/** An activity of the app's kind (TeamanActivity), ready once the service is bound. */
	public static class MachineScreen extends TeamanActivity {
		boolean bound;

		@Override
		protected void initComplete() {
			bound = true;
		}
	}

	private MachineScreen screen;
	private List<TeamanDeviceInfo> devices;
	private Integer sessionState;
	private String sessionInfo;
	private TeamanSession session;

	@Before
	public void openScreen() throws Exception {
		AppTestSupport.server();
		AppTestSupport.bindCyberService();
		screen = Robolectric.buildActivity(MachineScreen.class).setup().get();
		AppTestSupport.waitFor(() -> screen.bound);
	}

	@Test
	public void theUsersMachinesComeBackWithTheirState() throws Exception {
		int[] state = { -99 };
		new TeamanService().qryMyDevices(screen, "1", (userId, st, info, list) -> {
			state[0] = st;
			devices = list;
		});
		AppTestSupport.waitFor(() -> devices != null);

		assertEquals(0, state[0]);
		TeamanDeviceInfo home = device(101);
		assertEquals("小叶的沏茶器", home.getTeamanDevice().getDeviceName());
		assertTrue(home.isOnline());
		assertEquals("竹青", home.getColorName());
		assertEquals("4CC8C8", home.getColorValue());
		assertEquals(30.2741, home.getLatitude(), 1e-6);
		assertFalse(device(103).isOnline());
		assertEquals(Integer.valueOf(1), device(102).getPrivateFlag());
		assertEquals(Integer.valueOf(2), device(104).getConnectFlag());
	}

	@Test
	public void aWrongPasswordAnswers1001AndTheRightOneOpensTheSession() throws Exception {
		myDevices();

		open(101, "wrong-password");
		assertEquals(Integer.valueOf(1001), sessionState);
		assertEquals("密码错误", sessionInfo);
		assertNull(session);

		open(104, "ming104");
		assertEquals(Integer.valueOf(1001), sessionState);
		assertEquals("设备已被其他用户占用", sessionInfo);

		open(101, "tea101");
		assertEquals(Integer.valueOf(0), sessionState);
		assertTrue(session instanceof MT123Session);
		assertFalse(session.getSessionId().isEmpty());
		assertEquals(Integer.valueOf(101), session.getDeviceInfo().getTeamanDevice().getDeviceId());
		((MT123Session) session).closeSession(screen);
	}

	@Test
	public void startWorkingShowsTheMachineBrewingUntilStopWorking() throws Exception {
		myDevices();
		open(102, "office102");
		MT123Session mt123 = (MT123Session) session;
		List<CT118RunningStatePDU> states = new ArrayList<>();
		mt123.setTeamanSessionListener((s, st, info, pdu) -> {
			if (st == 0) {
				states.add(pdu);
			}
		});
		mt123.connect(screen, PDUConverterFactory.getPDUConverter(1), null);
		AppTestSupport.waitFor(() -> !states.isEmpty());
		assertEquals(0, last(states).getWorkingState());

		TeamanOprResp[] started = new TeamanOprResp[1];
		CT118MakeTeaParam tea = new CT118MakeTeaParam();
		tea.setTempToMakeTea((byte) 90);
		tea.setSoak(60);
		mt123.startWorking(screen, tea, new CT118WarmTeaParam(), null, (resp, reservNo) -> started[0] = resp);
		AppTestSupport.waitFor(() -> started[0] != null);
		assertEquals(Integer.valueOf(0), started[0].getState());

		AppTestSupport.waitFor(() -> last(states).getWorkingState() == 1);
		CT118RunningStatePDU brewing = last(states);
		assertEquals(60, brewing.getTotalInteval());
		assertEquals(90, brewing.getMakeTemp());
		AppTestSupport.waitFor(() -> last(states).getWaitToComplete() < brewing.getWaitToComplete());
		assertEquals(1, last(states).getWorkingState());

		TeamanOprResp[] stopped = new TeamanOprResp[1];
		mt123.stopWorking(screen, true, false, resp -> stopped[0] = resp);
		AppTestSupport.waitFor(() -> stopped[0] != null);
		assertEquals(Integer.valueOf(0), stopped[0].getState());
		AppTestSupport.waitFor(() -> last(states).getWorkingState() == 0);
		assertEquals(0, last(states).getWaitToComplete());
		mt123.closeSession(screen);
	}

	@Test
	public void aReservationMadeIsListedAndCancelled() throws Exception {
		myDevices();
		open(101, "tea101");
		MT123Session mt123 = (MT123Session) session;
		Date at = new Date((System.currentTimeMillis() / 1000 + 2 * 3600) * 1000);
		CT118MakeTeaParam tea = new CT118MakeTeaParam();
		tea.setTempToMakeTea((byte) 85);
		tea.setSoak(120);
		Integer[] reservNo = new Integer[1];
		mt123.startWorking(screen, tea, new CT118WarmTeaParam(), at, (resp, no) -> reservNo[0] = no);
		AppTestSupport.waitFor(() -> reservNo[0] != null);
		assertTrue(reservNo[0] > 0);

		CT118OrderInfo order = order(mt123, reservNo[0]);
		assertNotNull(order);
		assertEquals(Integer.valueOf(0), order.getValid());
		assertEquals(at, order.getOrderTime());
		assertEquals("小叶的沏茶器", order.getDevice().getDeviceName());

		TeamanOprResp[] cancelled = new TeamanOprResp[1];
		mt123.cancelOrder(screen, reservNo[0], resp -> cancelled[0] = resp);
		AppTestSupport.waitFor(() -> cancelled[0] != null);
		assertEquals(Integer.valueOf(0), cancelled[0].getState());
		assertNull(order(mt123, reservNo[0]));
		mt123.closeSession(screen);
	}

	private void myDevices() throws InterruptedException {
		new TeamanService().qryMyDevices(screen, "1", (userId, st, info, list) -> devices = list);
		AppTestSupport.waitFor(() -> devices != null);
	}

	private TeamanDeviceInfo device(int deviceId) {
		for (TeamanDeviceInfo d : devices) {
			if (d.getTeamanDevice().getDeviceId() == deviceId) {
				return d;
			}
		}
		throw new AssertionError("no machine " + deviceId);
	}

	private void open(int deviceId, String password) throws InterruptedException {
		sessionState = null;
		new TeamanService().openSession(screen, device(deviceId), "1", "", password, (s, st, info) -> {
			session = s;
			sessionState = st;
			sessionInfo = info;
		});
		AppTestSupport.waitFor(() -> sessionState != null);
	}

	private CT118OrderInfo order(MT123Session mt123, int reservNo) throws InterruptedException {
		List<List<CT118OrderInfo>> got = new ArrayList<>();
		mt123.qryOrderInfo(screen, (resp, list) -> got.add(list));
		AppTestSupport.waitFor(() -> !got.isEmpty());
		for (CT118OrderInfo o : got.get(0)) {
			if (o.getOrderId() == reservNo) {
				return o;
			}
		}
		return null;
	}

	private static CT118RunningStatePDU last(List<CT118RunningStatePDU> states) {
		return states.get(states.size() - 1);
	}
}
