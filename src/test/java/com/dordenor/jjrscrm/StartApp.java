package com.dordenor.jjrscrm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import stubserver.ApiServer;

/**
 * The start command (./start): runs the app in Robolectric, its host here, with the replacement server, launching
 * the manifest's launcher activity, and prints what the screen shows. Then it reads one command a line from standard
 * input and prints the screen after each: click TEXT|ID, item LIST_ID POSITION, type ID TEXT, js OBJECT.METHOD
 * (a page's script calling the app), back, wait MILLIS, show, start (the app started again, a later start with the
 * same server and saved data), quit. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		ApiServer server = ApiServer.start(Integer.getInteger("jjrscrm.port", 0));
		AppDriver app = new AppDriver(server);
		app.launch();
		print(app);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
			String[] words = line.trim().split("\\s+", 3);
			if (words[0].isEmpty()) {
				continue;
			}
			System.out.println("> " + line.trim());
			try {
				switch (words[0]) {
				case "click":
					app.click(line.trim().substring(6).trim());
					break;
				case "item":
					app.clickItem(words[1], Integer.parseInt(words[2]));
					break;
				case "type":
					app.type(words[1], words.length > 2 ? words[2] : "");
					break;
				case "js":
					String[] call = words[1].split("\\.");
					app.js(call[0], call[1]);
					break;
				case "back":
					app.back();
					break;
				case "wait":
					app.idle(Long.parseLong(words[1]));
					break;
				case "show":
					break;
				case "start":
					org.robolectric.shadows.ShadowToast.reset(); // the new driver counts toasts from none
					app = new AppDriver(server);
					app.launch();
					break;
				default:
					System.out.println("commands: click TEXT|ID, item LIST_ID POSITION, type ID TEXT, js OBJECT.METHOD, back, wait MILLIS, show, start, quit");
					continue;
				}
				app.idle();
			} catch (Throwable e) {
				System.out.println("! " + e);
			}
			print(app);
		}
		server.stop();
	}

	private static void print(AppDriver app) {
		for (String toast : app.toasts()) {
			System.out.println("(toast) " + toast);
		}
		while (!app.external.isEmpty()) {
			System.out.println("(intent for another app) " + app.external.remove(0));
		}
		System.out.print(app.current() == null ? "[the app has left]\n" : app.screen());
		System.out.flush();
	}
}
