import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
* Classe che si occupa di interfacciarsi col file json di configurazione e di persistenza
* 
*/
public class JsonHandler {
	
	/**
	 * Estrae il valore di Status del file json
	 * @param filename
	 * @return il valore dello stato attuale del sistema
	 */
	public static String readStatus(String filename) {
		// On any failure, including a missing file or a missing "status" key, the stack trace is
		// printed and the empty string is returned.
		try (Reader reader = Files.newBufferedReader(Paths.get(filename))) {
			Gson gson = new Gson();
			JsonObject jsonStatus = gson.fromJson(reader, JsonObject.class);
			String status  = jsonStatus.get("status").getAsString();
			reader.close();
			return status;
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Implementa la lettura di tutti i parametri del file config.json. Estrae sia gli oggetti dei semafori, sia 
	 * tutte le altre variabili
	 * @param filename
	 */
	public static void readConfigJson(String filename) {
		try (Reader reader = Files.newBufferedReader(Paths.get(filename))) {
			Gson gson = new Gson();
			ConfigJson config = gson.fromJson(reader, ConfigJson.class);
			// Classification is by which pins are null: no red pin means pedestrian, no movement
			// pin means a plain Semaphore, otherwise a SecondarySemaphore.
			for (SecondarySemaphore ssem : config.getSemaphores()) {
				if (ssem.getRedPin() == null) {
					Server.addToPedestrianSemaphoreList(ssem);
				} else if (ssem.getMovementPin() == null) {
					Server.addToSemaphoreList(new Semaphore(ssem));
				} else {
					Server.addToSemaphoreList(ssem);
				}
			}
			String ip = config.getIp();
			String protocol = config.getProtocol();
			// The port is always 1883, whatever protocol the config file gives.
			Server.setBROKER_URL(protocol + "://" + ip + ":1883");
			Server.setDomain(config.getDomain());
			Server.setSubdomain(config.getSubdomain());
			Server.setService(config.getService());
			Server.setHomeDir(config.getHome());
			Server.setConfDir(config.getConf());
			System.out.println("Config Done!");
			reader.close();
		} catch (Exception ex) {
			// A failure partway through leaves the semaphores added so far in the Server lists and
			// the later settings unset.
			ex.printStackTrace();
		}
	}
	
	/**
	 * Salva il valore dello stato del sistema nella memoria di massa.
	 * @param status
	 */
	public static void saveStatusRunning(String status) {
		// Save current States
		Gson gson = new Gson();
		// The home directory is created, but the file is written to ../status.json relative to the
		// working directory, not inside the home directory.
		File directory = new File(Server.getHomeDir());
        if(!directory.exists()) {
        	directory.mkdirs();
        }
        File file = new File("../status.json");
        try (Writer writer = new FileWriter(file)) {
        	Map<String, Object> map = new HashMap<>();
        	map.put("status", status);
        	gson.toJson(map, writer);
        	writer.close();
        } catch (JsonIOException | IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Salva il contenuto di fromQueue e toQueue nella memoria di massa
	 */
	public static void saveStateQueues() {
		Gson gson = new Gson();
		// Save Current fromQueue
		File directory = new File(Server.getHomeDir());
        if(!directory.exists()) {
        	directory.mkdirs();
        }
        // Each file is written in its own try, so a failure on the first still lets the second be
        // written.
        File file = new File(Server.getHomeDir() + "/" + "fromQueue.json");
        // FileWriter truncates the file before writing, so a crash mid-write can leave a partial
        // JSON file.
        try (Writer writer = new FileWriter(file)) {
        	gson.toJson(Server.getFromQueue(), writer);
        	writer.close();
        } catch (JsonIOException | IOException e) {
			e.printStackTrace();
		}
        // Save Current toQueue
        File file2 = new File(Server.getHomeDir() + "/" + "toQueue.json");
        try (Writer writer = new FileWriter(file2)) {
        	gson.toJson(Server.getToQueue(), writer);
        	writer.close();
        } catch (JsonIOException | IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Salva le liste dei semafori (standard e pedoni) nella memoria di massa
	 */
	public static void saveStateSemaphores() {
		Gson gson = new Gson();
		// Save Current SemaphoreList
		File directory = new File(Server.getHomeDir());
        if(!directory.exists()) {
        	directory.mkdirs();
        }
        File file = new File(Server.getHomeDir() + "/" + "semaphoreList.json");
        try (Writer writer = new FileWriter(file)) {
        	gson.toJson(Server.getSemaphoreList(), writer);
        	writer.close();
        } catch (JsonIOException | IOException e) {
			e.printStackTrace();
		}
        // Save Current PedestrianSemaphoreList
        File file2 = new File(Server.getHomeDir() + "/" + "pedestrianSemaphoreList.json");
        try (Writer writer = new FileWriter(file2)) {
        	gson.toJson(Server.getPedestrianSemaphoreList(), writer);
        	writer.close();
        } catch (JsonIOException | IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Implementa la lettura dei file di persistenza: liste dei semafori (standard e pedoni), toQueue e fromQueue.
	 * Se un file non è leggibile, il campo corrispondente viene inizializzato vuoto
	 * @return json di persistenza
	 */
	public static PersistenceJson readPersistenceJson() {
		PersistenceJson json = new PersistenceJson();

		// Semaphore
		try (Reader reader = Files.newBufferedReader(Paths.get(Server.getHomeDir() + "/" + "semaphoreList.json"));) {
			Gson gson = new Gson();

			Type listType = new TypeToken<ArrayList<SecondarySemaphore>>(){}.getType();
			ArrayList<SecondarySemaphore> tempList = gson.fromJson(reader, listType);
			ArrayList<Semaphore> semaphoreList = new ArrayList<Semaphore>();
			// Entries are rebuilt so that those without a movement pin come back as plain
			// Semaphore rather than SecondarySemaphore.
			for (SecondarySemaphore sem : tempList) {
				if (sem.getMovementPin() != null) {
					semaphoreList.add(new SecondarySemaphore(sem.getRedPin(), sem.getYellowPin(), sem.getGreenPin(), sem.getMovementPin()));
				} else {
					semaphoreList.add(new Semaphore(sem.getRedPin(), sem.getYellowPin(), sem.getGreenPin()));
				}
			}
			json.setSemaphoreList(semaphoreList);
			reader.close();
		} catch (Exception ex) {
			// Any read or parse error yields an empty list instead of failing; each file falls
			// back on its own.
			json.setSemaphoreList(new ArrayList<Semaphore>());
		}
		// PedestrianSemaphore
		try (Reader reader = Files.newBufferedReader(Paths.get(Server.getHomeDir() + "/" + "pedestrianSemaphoreList.json"));) {
			Gson gson = new Gson();

			Type listType = new TypeToken<ArrayList<SecondarySemaphore>>(){}.getType();
			// An empty file gives null, which is turned into the empty list below.
			ArrayList<SecondarySemaphore> pedestrianSemaphoreList = Objects.requireNonNull(gson.fromJson(reader, listType));
			json.setPedestrianSemaphoreList(pedestrianSemaphoreList);
			reader.close();
		} catch (Exception e) {
			json.setPedestrianSemaphoreList(new ArrayList<SecondarySemaphore>());
		}
		
		// ToQueue
		try (Reader reader = Files.newBufferedReader(Paths.get(Server.getHomeDir() + "/" + "toQueue.json"));) {
			Gson gson = new Gson();

			Type listType = new TypeToken<ConcurrentLinkedQueue<Message>>(){}.getType();
			ConcurrentLinkedQueue<Message> toQueue = Objects.requireNonNull(gson.fromJson(reader, listType));
			json.setToQueue(toQueue);
			reader.close();
		} catch (Exception ex) {
			json.setToQueue(new ConcurrentLinkedQueue<Message>());
		}
		
		// fromQueue
		try (Reader reader = Files.newBufferedReader(Paths.get(Server.getHomeDir() + "/" + "fromQueue.json"));) {
			Gson gson = new Gson();

			Type listType = new TypeToken<ConcurrentLinkedQueue<Message>>(){}.getType();
			ConcurrentLinkedQueue<Message> fromQueue = Objects.requireNonNull(gson.fromJson(reader, listType));
			json.setFromQueue(fromQueue);
			reader.close();
		} catch (Exception ex) {
			json.setFromQueue(new ConcurrentLinkedQueue<Message>());
		}
		
		System.out.println("Persistence Retrieved!");
		return json;
	}
	
	
}
