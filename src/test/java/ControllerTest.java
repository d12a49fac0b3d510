/*
 * The jobs of the controller, run through Server.main against the local mosquitto that .ci/run
 * starts. A Paho client plays the GPIO board. Server's state is static and its threads never end,
 * so the program is started once and the tests follow each other in name order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.google.gson.Gson;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ControllerTest {
	// main light on OUT0-2; secondary light on OUT3-5, button IN1; pedestrian light on OUT6, button IN200
	static final String SUBDOMAIN = "test" + System.currentTimeMillis();
	static final String GPIO = "/crossroad/" + SUBDOMAIN + "/gpio/";
	static final LinkedBlockingQueue<String> board = new LinkedBlockingQueue<String>();
	static MqttClient client;
	static Path dir;
	static String home;

	@BeforeClass
	public static void setUp() throws Exception {
		dir = Files.createTempDirectory("controller");
		home = dir.resolve("home").toString();
		Files.writeString(dir.resolve("conf.json"), "{\"ip\":\"localhost\",\"protocol\":\"tcp\",\"domain\":\"crossroad\","
				+ "\"subdomain\":\"" + SUBDOMAIN + "\",\"service\":\"trafficlight\",\"home\":\"" + home + "\",\"conf\":\"" + dir + "\","
				+ "\"semaphores\":[{\"redPin\":0,\"yellowPin\":1,\"greenPin\":2},"
				+ "{\"redPin\":3,\"yellowPin\":4,\"greenPin\":5,\"movementPin\":1},{\"greenPin\":6,\"movementPin\":200}]}");
		client = new MqttClient("tcp://localhost:1883", "board-" + SUBDOMAIN, new MemoryPersistence());
		client.connect();
		client.subscribe("to" + GPIO + "#", (topic, message) -> board.add(topic.substring(topic.lastIndexOf('/') + 1) + " " + message));
	}

	static void press(int pin, int event) throws Exception {
		client.publish("from" + GPIO + "IN" + pin, ("{\"event\":" + event + "}").getBytes(), 1, false);
	}

	/** What the board receives until the expected count, within the given seconds, then 2 quiet seconds. */
	static void expect(int seconds, String... commands) throws Exception {
		List<String> got = new ArrayList<String>();
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (got.size() < commands.length && System.currentTimeMillis() < end) {
			String command = board.poll(500, TimeUnit.MILLISECONDS);
			if (command != null) {
				got.add(command);
			}
		}
		Thread.sleep(2000);
		board.drainTo(got);
		assertEquals(Arrays.asList(commands), got);
	}

	@Test
	public void a_persistenceKeepsQueuesAndLights() throws Exception {
		Server.setHomeDir(home);
		PersistenceJson missing = JsonHandler.readPersistenceJson();
		assertTrue(missing.getSemaphoreList().isEmpty() && missing.getPedestrianSemaphoreList().isEmpty());
		assertTrue(missing.getToQueue().isEmpty() && missing.getFromQueue().isEmpty());
		// files left empty, as by a stop while they are written, read as empty too
		Files.createDirectories(Path.of(home));
		for (String name : new String[] { "toQueue.json", "fromQueue.json", "pedestrianSemaphoreList.json" }) {
			Files.writeString(Path.of(home, name), "");
		}
		PersistenceJson empty = JsonHandler.readPersistenceJson();
		assertTrue(empty.getToQueue().isEmpty() && empty.getFromQueue().isEmpty() && empty.getPedestrianSemaphoreList().isEmpty());

		// the saved state of a run with this test's lights: the start test sees it restored
		Server.getToQueue().add(new Message("to" + GPIO + "OUT7", "{cmd:1}"));
		Server.getToQueue().add(new Message("to" + GPIO + "OUT7", "{cmd:0}"));
		Server.addToFromQueue(new Message("from" + GPIO + "IN1", "{\"event\":0}"));
		JsonHandler.saveStateQueues();
		Files.writeString(Path.of(home, "semaphoreList.json"),
				new Gson().toJson(Arrays.asList(new Semaphore(0, 1, 2), new SecondarySemaphore(3, 4, 5, 1))));
		Server.getToQueue().clear();
		Server.getFromQueue().clear();

		PersistenceJson saved = JsonHandler.readPersistenceJson();
		List<String> toQueue = new ArrayList<String>();
		saved.getToQueue().forEach(m -> toQueue.add(m.getTopic() + " " + m.getMessage()));
		assertEquals(Arrays.asList("to" + GPIO + "OUT7 {cmd:1}", "to" + GPIO + "OUT7 {cmd:0}"), toQueue);
		assertEquals("{\"event\":0}", saved.getFromQueue().peek().getMessage());
		assertEquals(Semaphore.class, saved.getSemaphoreList().get(0).getClass());
		assertEquals(new SecondarySemaphore(3, 4, 5, 1), saved.getSemaphoreList().get(1));
		// the restore rule compares the lists with equals: a light's kind counts, not only its pins
		assertNotEquals(new Semaphore(3, 4, 5), new SecondarySemaphore(3, 4, 5, 1));
	}

	@Test
	public void b_startRestoresQueueThenSetsEveryLight() throws Exception {
		Server.main(new String[] { dir.resolve("conf.json").toString() });
		expect(10, "OUT7 {cmd:1}", "OUT7 {cmd:0}",
				"OUT0 {cmd:0}", "OUT1 {cmd:0}", "OUT2 {cmd:1}",
				"OUT3 {cmd:1}", "OUT4 {cmd:0}", "OUT5 {cmd:0}",
				"OUT6 {cmd:0}");
		assertTrue(new File(home, "pedestrianSemaphoreList.json").isFile());
		assertEquals("ON", JsonHandler.readStatus("../status.json"));
		assertEquals("", JsonHandler.readStatus(dir.resolve("missing.json").toString()));
	}

	@Test
	public void c_vehicleRequestGivesExclusiveGreen() throws Exception {
		press(1, 1);
		expect(60, "OUT6 {cmd:0}", "OUT1 {cmd:1}", "OUT2 {cmd:0}",
				"OUT0 {cmd:1}", "OUT1 {cmd:0}",
				"OUT3 {cmd:0}", "OUT5 {cmd:1}",
				"OUT5 {cmd:0}", "OUT4 {cmd:1}",
				"OUT4 {cmd:0}", "OUT3 {cmd:1}",
				"OUT0 {cmd:0}", "OUT2 {cmd:1}");
	}

	@Test
	public void d_otherEventsAndUnknownPinsDoNothing() throws Exception {
		press(1, 0);
		press(7, 1);
		press(201, 1); // ends in the secondary light's 1
		expect(1);
	}

	@Test
	public void e_pedestrianRequestIgnoresASecondOne() throws Exception {
		press(200, 1);
		Thread.sleep(1000);
		press(1, 1);
		expect(45, "OUT1 {cmd:1}", "OUT2 {cmd:0}",
				"OUT0 {cmd:1}", "OUT1 {cmd:0}",
				"OUT6 {cmd:1}",
				"OUT6 {cmd:0}",
				"OUT0 {cmd:0}", "OUT2 {cmd:1}");
	}
}
