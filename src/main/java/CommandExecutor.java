import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
* Classe che si occupa di eseguire dei comandi in base al topic
* 
* 
*/
public class CommandExecutor extends Thread {
	/**
	 * Implementa la procedura per accendere il colore verde sui semafori. Un gestore automatico di un semaforo verde
	 * per semaforo. Accede ad una funzione dell'oggetto corrispondente al semaforo corretto
	 */

	public void run() {
		// Busy loop with no sleep: it polls the queue continuously, so it keeps one core busy even
		// when no command arrives.
		while (true) {
			// prenditi le richieste di comando, controlla il topic, controlla il tipo di comando
			// prenditi l'oggetto corrispondente
			if (Server.getFromQueue().size() > 0) {
				Message message = Server.getFromFromQueue();
				if (message != null) {
					// Only messages whose payload contains the literal {"event":1} trigger an
					// action; any other payload is taken from the queue and dropped.
					if (message.getMessage().contains("{\"event\":1}")) {
						String[] s = message.getTopic().split("/");
						for (Semaphore sem : Server.getSemaphoreList()) {
							if (sem instanceof SecondarySemaphore) {
								SecondarySemaphore ssem = (SecondarySemaphore) sem;
								// The pin is the number that ends the last topic segment, so IN12
								// is pin 12.
								if (getIntegerPin(s[s.length-1]).equals(ssem.getMovementPin())) {
									
									AtomicBoolean isUpdateSuccessful = new AtomicBoolean(false);
									// Acts as a one-shot lock: only the caller that finds 0 wins,
									// and the value stays 1 until the exclusive-green thread
									// resets it to 0, so overlapping requests are ignored.
									Server.executorSemaphore.updateAndGet(n -> {
										if (n == 0) {
											isUpdateSuccessful.getAndSet(true);
											return 1;
										} else {
											isUpdateSuccessful.getAndSet(false);
											return 1;
										}
									});
									if (isUpdateSuccessful.get()) {
										ssem.setExclusiveGreen();	
									}
								}
							}
						}
						// Pedestrian lights share the same lock, so a pedestrian request is
						// ignored while a vehicle exclusive green is running, and the reverse.
						for (SecondarySemaphore ssem : Server.getPedestrianSemaphoreList()) {
							if (getIntegerPin(s[s.length-1]).equals(ssem.getMovementPin())) {
								
								AtomicBoolean isUpdateSuccessful = new AtomicBoolean(false);
								Server.executorSemaphore.updateAndGet(n -> {
									if (n == 0) {
										isUpdateSuccessful.getAndSet(true);
										return 1;
									} else {
										isUpdateSuccessful.getAndSet(false);
										return 1;
									}
								});
								if (isUpdateSuccessful.get()) {
									ssem.setExclusiveGreenPedestrian();	
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Estrae il pin corrispondente alla stringa
	 * @param pin
	 * @return numero del pin
	 */
	public Integer getIntegerPin(String pin) {
		// Returns -1 when the string does not end in a digit, which matches no pin.
		String digits = pin.replaceAll("^.*?(\\d{0,9})$", "$1");
		return digits.isEmpty() ? -1 : Integer.valueOf(digits);
	}
}
