/*
 * Holds the three output pin numbers of one traffic light. Through setExclusiveGreen it runs a
 * timed sequence that gives this light a green phase while the other lights stop. The sequence
 * runs on its own thread and never drives pins directly. Each step queues a command through
 * Server.addToToQueue, which also records the pin's last commanded value in Server's shared status
 * list, and later steps read that value back with Server.getStatusOutPin. Lights are told apart by
 * their red pin, and equals compares all three pins so that lists of lights can be matched.
 */
import java.util.Objects;

public class Semaphore {
	private Integer redPin;
	private Integer yellowPin;
	private Integer greenPin;
	
	//Per i semafori principali
	public Semaphore(Integer redPin, Integer yellowPin, Integer greenPin) {
		super();
		this.redPin = redPin;
		this.yellowPin = yellowPin;
		this.greenPin = greenPin;
	}
	
	/**
	 * Sets only the green pin; red and yellow stay null.
	 */
	public Semaphore(Integer greenPin) {
		super();
		this.greenPin = greenPin;
	}
	
	//Per i semafori pedonali
	public Semaphore(SecondarySemaphore ssem) {
		// Copies the three pin numbers of the given SecondarySemaphore into a plain Semaphore.
		this.redPin = ssem.getRedPin();
		this.yellowPin = ssem.getYellowPin();
		this.greenPin = ssem.getGreenPin();
	}
	
	public Integer getRedPin() {
		return redPin;
	}

	public void setRedPin(Integer redPin) {
		this.redPin = redPin;
	}

	public Integer getYellowPin() {
		return yellowPin;
	}

	public void setYellowPin(int yellowPin) {
		this.yellowPin = yellowPin;
	}

	public Integer getGreenPin() {
		return greenPin;
	}

	public void setGreenPin(Integer greenPin) {
		this.greenPin = greenPin;
	}
	
	/**
	 * Returns at once, because the phases run on a new thread and take about 50 seconds (5 + 5 +
	 * 30 + 5 + 5). Server.executorSemaphore is reset to 0 only at the very end of that thread.
	 */
	public void setExclusiveGreen() {
        Thread thread = new Thread() {
            public void run() {
                System.out.println("Thread Running");
                //pedonale da acceso a spento
                for (SecondarySemaphore ssem : Server.getPedestrianSemaphoreList()) {
                    // Every topic has the form to/<domain>/<subdomain>/gpio/OUT<pin>, with payload
                    // {cmd:1} to turn the pin on and {cmd:0} to turn it off. For example, green
                    // pin 5 gives gpio/OUT5 with {cmd:0}.
                    Server.addToToQueue(new Message(("to/"+ Server.getDomain() + "/" + Server.getSubdomain() + "/" + "gpio/OUT" + ssem.getGreenPin()), "{cmd:0}"));    
                }
                //altri verdi a giallo (solo se il rosso e' spento)
                for(Semaphore sem : Server.getSemaphoreList()) {
                	// Other lights are recognised by a different red pin. A light whose red status
                	// is 0 was last commanded to be not red, so it is moved from green to yellow.
                	if (!sem.redPin.equals(getRedPin())) {
                		if(Server.getStatusOutPin(sem.getRedPin())==0) { 
                    		Server.addToToQueue(new Message(("to/"+ Server.getDomain() + "/" + Server.getSubdomain() + "/" + "gpio/OUT" + sem.getYellowPin()), "{cmd:1}"));
                        	Server.addToToQueue(new Message(("to/"+ Server.getDomain() + "/" + Server.getSubdomain() + "/" + "gpio/OUT" + sem.getGreenPin()), "{cmd:0}"));
                    	}
                	}
                }
                try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
                //altri gialli a rosso (solo se sono spenti)
                for(Semaphore sem : Server.getSemaphoreList()) {
                	if (!sem.redPin.equals(getRedPin())) {
                		// The status read here is the value last queued, not a reading from the
                		// pin. The red pins left at 0 by the first pass are still 0, so exactly
                		// those lights go to red.
                		if(Server.getStatusOutPin(sem.getRedPin())==0) { 
                    		Server.addToToQueue(new Message(("to/"+ Server.getDomain() + "/" + Server.getSubdomain() + "/" + "gpio/OUT" + sem.getRedPin()), "{cmd:1}"));
                        	Server.addToToQueue(new Message(("to/"+ Server.getDomain() + "/" + Server.getSubdomain() + "/" + "gpio/OUT" + sem.getYellowPin()), "{cmd:0}"));
                    	}
                	}
                }
                try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
                //il singolo da rosso a verde
                Server.addToToQueue(new Message(("to/"+ Server.getDomain() + "/" + Server.getSubdomain() + "/" + "gpio/OUT" + getRedPin()), "{cmd:0}"));
        		Server.addToToQueue(new Message(("to/"+ Server.getDomain() + "/" + Server.getSubdomain() + "/" + "gpio/OUT" + getGreenPin()), "{cmd:1}"));
                try {
					Thread.sleep(30000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
                //singolo da verde a giallo
                Server.addToToQueue(new Message(("to/"+ Server.getDomain() + "/" + Server.getSubdomain() + "/" + "gpio/OUT" + getGreenPin()), "{cmd:0}"));
        		Server.addToToQueue(new Message(("to/"+ Server.getDomain() + "/" + Server.getSubdomain() + "/" + "gpio/OUT" + getYellowPin()), "{cmd:1}"));
        		try {
    				Thread.sleep(5000);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
        		//singolo da giallo a rosso
                Server.addToToQueue(new Message(("to/"+ Server.getDomain() + "/" + Server.getSubdomain() + "/" + "gpio/OUT" + getYellowPin()), "{cmd:0}"));
        		Server.addToToQueue(new Message(("to/"+ Server.getDomain() + "/" + Server.getSubdomain() + "/" + "gpio/OUT" + getRedPin()), "{cmd:1}"));
        		try {
    				Thread.sleep(5000);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
        		
        		//altri da rosso a verde
        		for(Semaphore sem : Server.getSemaphoreList()) {
                	// Every other light, with no status check, goes to red off and green on, so
                	// all of them end green once this light is red again.
                	if (!sem.redPin.equals(getRedPin())) {
                    		Server.addToToQueue(new Message(("to/"+ Server.getDomain() + "/" + Server.getSubdomain() + "/" + "gpio/OUT" + sem.getRedPin()), "{cmd:0}"));
                        	Server.addToToQueue(new Message(("to/"+ Server.getDomain() + "/" + Server.getSubdomain() + "/" + "gpio/OUT" + sem.getGreenPin()), "{cmd:1}"));
                	}
                }
                
                // Marks the end of the sequence by clearing the shared value.
                Server.executorSemaphore.set(0);
            }
        };
        
        thread.start();
    }
	
		
	

	@Override
	public String toString() {
		return "Semaphore [redPin=" + redPin + ", yellowPin=" + yellowPin + ", greenPin=" + greenPin + "]";
	}

	@Override
	public boolean equals(Object obj) {
		// Equality is pin by pin and null-safe for each field, and the exact class must match. A
		// SecondarySemaphore therefore never equals a Semaphore with the same pins, and
		// Server.startupConfig relies on this through containsAll.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Semaphore other = (Semaphore) obj;
		if (greenPin == null) {
			if (other.greenPin != null)
				return false;
		} else if (!greenPin.equals(other.greenPin))
			return false;
		if (redPin == null) {
			if (other.redPin != null)
				return false;
		} else if (!redPin.equals(other.redPin))
			return false;
		if (yellowPin == null) {
			if (other.yellowPin != null)
				return false;
		} else if (!yellowPin.equals(other.yellowPin))
			return false;
		return true;
	}	
}
