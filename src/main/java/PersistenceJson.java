import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
* Classe che rappresenta il json di persistenza
* 
*/
public class PersistenceJson {
	/**
	 * The lists start null, while the queues start empty; readPersistenceJson sets all four.
	 */
	ArrayList<Semaphore> semaphoreList;
	ArrayList<SecondarySemaphore> pedestrianSemaphoreList;
	ConcurrentLinkedQueue<Message> toQueue = new ConcurrentLinkedQueue<Message>();
	ConcurrentLinkedQueue<Message> fromQueue = new ConcurrentLinkedQueue<Message>();
	
	/**
	 * Costruttore con tutti i campi
	 * @param semaphoreList
	 * @param pedestrianSemaphoreList
	 * @param toQueue
	 * @param fromQueue
	 */
	public PersistenceJson(ArrayList<Semaphore> semaphoreList, ArrayList<SecondarySemaphore> pedestrianSemaphoreList, ConcurrentLinkedQueue<Message> toQueue,
			ConcurrentLinkedQueue<Message> fromQueue) {
		// The given collections are stored as they are, so changes made by the caller are visible
		// here.
		super();
		this.semaphoreList = semaphoreList;
		this.pedestrianSemaphoreList = pedestrianSemaphoreList;
		this.toQueue = toQueue;
		this.fromQueue = fromQueue;
	}
	
	/**
	 * Costruttore vuoto
	 */
	public PersistenceJson() {
		
	}

	/**
	 * getter della lista di semafori
	 * @return lista di semafori
	 */
	public ArrayList<Semaphore> getSemaphoreList() {
		return semaphoreList;
	}

	/**
	 * setter della lista di semafori
	 * @param semaphoreList
	 */
	public void setSemaphoreList(ArrayList<Semaphore> semaphoreList) {
		this.semaphoreList = semaphoreList;
	}

	/**
	 * getter della lista di semafori dei pedoni
	 * @return lista di semafori dei pedoni
	 */
	public ArrayList<SecondarySemaphore> getPedestrianSemaphoreList() {
		return pedestrianSemaphoreList;
	}

	/**
	 * setter della lista di semafori dei pedoni
	 * @param pedestrianSemaphoreList
	 */
	public void setPedestrianSemaphoreList(ArrayList<SecondarySemaphore> pedestrianSemaphoreList) {
		this.pedestrianSemaphoreList = pedestrianSemaphoreList;
	}

	/**
	 * getter di toQueue
	 * @return toQueue
	 */
	public ConcurrentLinkedQueue<Message> getToQueue() {
		return toQueue;
	}

	/**
	 * setter di toQueue
	 * @param toQueue
	 */
	public void setToQueue(ConcurrentLinkedQueue<Message> toQueue) {
		this.toQueue = toQueue;
	}

	/**
	 * getter di fromQueue
	 * @return fromQueue
	 */
	public ConcurrentLinkedQueue<Message> getFromQueue() {
		return fromQueue;
	}

	/**
	 * setter di fromQueue
	 * @param fromQueue
	 */
	public void setFromQueue(ConcurrentLinkedQueue<Message> fromQueue) {
		this.fromQueue = fromQueue;
	}

}
