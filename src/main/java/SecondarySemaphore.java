/**
* Classe che estende Semaphore e la cui altro parametro è un pin relativo all'accensione
* del verde esclusivo
* 
* 
*/
public class SecondarySemaphore extends Semaphore{
	private Integer movementPin;
	
	public SecondarySemaphore(Integer redPin, Integer yellowPin, Integer greenPin, Integer movementPin) {
		super(redPin, yellowPin, greenPin);
		this.movementPin = movementPin;
	}
	public SecondarySemaphore(Integer greenPin, Integer movementPin) {
		super(greenPin);
		this.movementPin = movementPin;
	}

	/**
	 * getter del pin di accesso al verde esclusivo
	 * @return pin relativo al verde esclusivo
	 */
	public Integer getMovementPin() {
		return movementPin;
	}

	/**
	 * setter del pin di accesso al verde esclusivo
	 * @param movementPin
	 */
	public void setMovementPin(Integer movementPin) {
		this.movementPin = movementPin;
	}
	
	public String toString(){
		return (super.toString() + " SecondarySemaphore [movementPin=" + movementPin + "]");
	}
	
	/**
	 * Accende la fase di verde esclusivo di un semaforo e di verde pedonale dei semafori di pedoni.
	 * Fornisce un thread ad hoc per eseguire l'operazione di gestione di verde esclusivo per 
	 * non essere bloccati
	 */
	public void setExclusiveGreenPedestrian() {
 	   // Runs on its own thread so the caller is not blocked during the sequence, about 35 seconds
 	   // of sleeps.
 	   Thread thread = new Thread() {
		 
		 public void run() {
			 System.out.println("Thread Running");
			// Spegni gli altri verdi
			for (Semaphore sem : Server.getSemaphoreList()) {
				// A red pin whose output status is 0 means red is off, so that light is taken as
				// currently green or yellow and is moved to yellow.
				if (Server.getStatusOutPin(sem.getRedPin()) == 0) {
					// Accendi il giallo
					Server.addToToQueue(new Message("to/" + Server.getDomain() + "/" + Server.getSubdomain() + "/gpio/OUT" + sem.getYellowPin() ,"{cmd:1}"));
					// Spegni il verde
					Server.addToToQueue(new Message("to/" + Server.getDomain() + "/" + Server.getSubdomain() + "/gpio/OUT" + sem.getGreenPin() ,"{cmd:0}"));
				}
			}
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			for (Semaphore sem : Server.getSemaphoreList()) {
				if (Server.getStatusOutPin(sem.getRedPin()) == 0) {
					// Accendi il Rosso
					Server.addToToQueue(new Message("to/" + Server.getDomain() + "/" + Server.getSubdomain() + "/gpio/OUT" + sem.getRedPin() ,"{cmd:1}"));
					// Spegni il Giallo
					Server.addToToQueue(new Message("to/" + Server.getDomain() + "/" + Server.getSubdomain() + "/gpio/OUT" + sem.getYellowPin() ,"{cmd:0}"));
				}
			}
			// Aspetta 5 secondi
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Accendi verde esclusivo
			Server.addToToQueue(new Message("to/" + Server.getDomain() + "/" + Server.getSubdomain() + "/gpio/OUT" + getGreenPin() ,"{cmd:1}"));
			// Aspetta 20 secondi
			try {
				Thread.sleep(20000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Spegni verde esclusivo
			Server.addToToQueue(new Message("to/" + Server.getDomain() + "/" + Server.getSubdomain() + "/gpio/OUT" + getGreenPin() ,"{cmd:0}"));
			// Wait 5 seconds after the exclusive green ends before releasing the other lights.
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Accendi gli altri tranne i semafori secondari
			for (Semaphore sem : Server.getSemaphoreList()) {
				// Secondary semaphores stay red; only plain Semaphore instances are turned back to
				// green.
				if (sem instanceof SecondarySemaphore) {
					
				} else {
					// Spegni il Rosso
					Server.addToToQueue(new Message("to/" + Server.getDomain() + "/" + Server.getSubdomain() + "/gpio/OUT" + sem.getRedPin() ,"{cmd:0}"));
					// Accendi il Verde
					Server.addToToQueue(new Message("to/" + Server.getDomain() + "/" + Server.getSubdomain() + "/gpio/OUT" + sem.getGreenPin() ,"{cmd:1}"));
				}
			}
			// Releases the lock taken in CommandExecutor. An interrupt does not stop the sequence,
			// because each sleep catches it and continues, so the lock is always reset.
			Server.executorSemaphore.set(0);
		 }  
	   };  
	   thread.start();  
	}
}
