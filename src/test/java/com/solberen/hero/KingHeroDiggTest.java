/*
 * Checks that startDiggApp starts the promotion screen only when the served config says "yes", the
 * game is not installed and the last display is far enough back. It also checks that the screen
 * shows the picture, the description and the right buttons. A local HTTPS server answers every
 * request, returning the picture for paths ending in ".png" and the current config for everything
 * else. Each test sets that config before calling the code under test.
 */
package com.solberen.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Tests of the cross-promotion check and screen. URL_DIGG's host maps to 127.0.0.1 by the
 * surefire setting jdk.net.hosts.file; this test serves its config and the picture there over
 * HTTPS.
 */
@RunWith(RobolectricTestRunner.class)
public class KingHeroDiggTest {

	/**
	 * diggTime is 60000 ms and isForce is a string, as served.
	 */
	private static final String		CONFIG	= "{\"digg\":\"yes\",\"diggTime\":60000,\"gamePackage\":\"com.example.game\","
			+ "\"gamePictureUrl\":\"https://www.digg.example/game.png\",\"updateUrl\":\"https://www.digg.example/game\","
			+ "\"updateDesc\":\"A new game\",\"isForce\":\"0\"}";

	/**
	 * volatile because the server thread reads the value the test thread writes.
	 */
	private static volatile String	config;
	/**
	 * A 4x3 PNG; the screen test checks its width of 4.
	 */
	private static byte[]			picture;

	private final Application		app		= RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() throws Exception {
		char[] password = "password".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		// The path is relative to the working directory; the same password opens both the store
		// and the key.
		keyStore.load(new FileInputStream("src/test/resources/digg.p12"), password);
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		// Null trust managers and randomness select the defaults; only the server's own key is
		// needed.
		ssl.init(keys.getKeyManagers(), null, null);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
		picture = png.toByteArray();

		// Port 443 lets HTTPS URLs without a port reach this server; backlog 0 takes the system
		// default.
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestURI().getPath().endsWith(".png") ? picture : config.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	/** Runs startDiggApp, waits (bounded) for its download thread, then lets the main looper handle its message. */
	private Intent startDiggApp(String body) throws Exception {
		config = body;
		// A snapshot taken before the call, so only threads started by it are joined.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		KingHeroDiggAPI.startDiggApp(app);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Unnamed threads get the default "Thread-" names; each join waits at most 10 s, so a
			// hung download cannot stall the test for ever.
			if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
				thread.join(10000);
			}
		}
		// Runs whatever the download thread posted to the main looper, including any activity
		// start.
		shadowOf(Looper.getMainLooper()).idle();
		// Null when nothing was started.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void startsPromotionForGameNotInstalled() throws Exception {
		Intent intent = startDiggApp(CONFIG);
		assertEquals(new ComponentName("com.solberen.hero", KingHeroDiggActivity.class.getName()), intent.getComponent());
		assertTrue(intent.getBooleanExtra("isAutoClose", false));
		KingHeroDiggInfo info = (KingHeroDiggInfo) intent.getSerializableExtra("digg");
		assertEquals("com.example.game", info.gamePackage);
		assertEquals(60000, info.diggTime);
		assertEquals("A new game", info.updateDesc);
		// The display time must have been recorded as roughly now.
		assertTrue(System.currentTimeMillis() - KingHeroDiggUtils.getLastDispalyTime(app) < 10000);
	}

	@Test
	public void startsNothingUnlessConfigSaysYesForNewGameOutsideDiggTime() throws Exception {
		// A "no" answer, a config without isForce, "0" and a blank body must each start nothing.
		for (String body : new String[] { CONFIG.replace("yes", "no"), CONFIG.replace(",\"isForce\":\"0\"", ""), "0", " " }) {
			assertNull(body, startDiggApp(body));
		}
		// 50000 ms ago is within the 60000 ms diggTime, so no promotion is due yet.
		KingHeroDiggUtils.setLastDispalyTime(app, System.currentTimeMillis() - 50000);
		assertNull(startDiggApp(CONFIG));
		// Reset so that only the installed package can block the last case.
		KingHeroDiggUtils.setLastDispalyTime(app, 0);
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.game";
		shadowOf(app.getPackageManager()).installPackage(installed);
		assertNull(startDiggApp(CONFIG));
	}

	private KingHeroDiggActivity promotion(boolean isForce) {
		KingHeroDiggInfo info = new KingHeroDiggInfo();
		info.gamePictureUrl = "https://www.digg.example/game.png";
		info.updateUrl = "https://www.digg.example/game";
		info.updateDesc = "A new game";
		info.isForce = isForce;
		// isAutoClose is true so the download click should finish the activity.
		Intent intent = new Intent(app, KingHeroDiggActivity.class).putExtra("digg", info).putExtra("isAutoClose", true);
		return Robolectric.buildActivity(KingHeroDiggActivity.class, intent).setup().get();
	}

	private static ViewGroup layout(KingHeroDiggActivity activity) {
		// The content frame's first child is the activity's LinearLayout.
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void promotionShowsGameAndOpensItsPage() throws Exception {
		KingHeroDiggActivity activity = promotion(false);
		ViewGroup layout = layout(activity);
		assertEquals("A new game", ((TextView) layout.getChildAt(1)).getText().toString());
		assertEquals(4, layout.getChildCount());
		ImageView pictureView = (ImageView) layout.getChildAt(0);
		// Polls up to 200 × 50 ms = 10 s for the background download, idling the main looper each
		// time so the posted setImageBitmap runs.
		for (int i = 0; i < 200 && pictureView.getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(4, ((BitmapDrawable) pictureView.getDrawable()).getBitmap().getWidth());

		// Children are picture 0, description 1, download 2 and close 3.
		layout.getChildAt(2).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://www.digg.example/game"), view.getData());
		assertTrue(activity.isFinishing());

		// isForce drops the close button: 4 children become 3.
		assertEquals(3, layout(promotion(true)).getChildCount());
	}

}
