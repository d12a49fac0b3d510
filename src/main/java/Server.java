/*
 * Process entry point and shared state for a traffic-light controller that talks over MQTT. main
 * picks the config path, and startupConfig fills the static lists and queues. Then a Subscriber, a
 * Publisher and a CommandExecutor are started, each on its own thread. Incoming messages land in
 * fromQueue, outgoing GPIO commands go through addToToQueue into toQueue, and statusOutPin
 * remembers the last value commanded for each output pin. All state is static, so every class
 * reaches it through these accessors.
 */
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class Server{
	private static ConcurrentLinkedQueue<Message> fromQueue = new ConcurrentLinkedQueue<Message>(); //commands queue
    private static ConcurrentLinkedQueue<Message> toQueue = new ConcurrentLinkedQueue<Message>(); //results queue
    private static ArrayList<String> subscribeTopicList;
    
	private static ArrayList<Semaphore> semaphoreList;
	private static ArrayList<Integer> statusOutPin;
	private static ArrayList<SecondarySemaphore> pedestrianSemaphoreList;
	
	private static String BROKER_URL; //broker url of the service
	
	static String configFilename; //config json file
	
	//service config attributes
	static String domain;
    static String subdomain;
    static String service;
    static String homeDir;
    static String confDir;
    static int outPinNumber = 8;
    
    static AtomicInteger executorSemaphore;
       
    
    //main method to launch the server
    public static void main(String[] args) throws IOException {
		//read of configFilename for the config file of the service or definition of the default configFilename path
    	if (args.length > 0 && args[0] != null) {
    		// The first argument, if present, is the config path; otherwise ./conf/conf.json is
    		// used, relative to the working directory.
    		configFilename = args[0];
    	}
    	else{
    		configFilename = "./conf/conf.json";
    	}
    	
		//startup configuration of the server
		startupConfig();
		
		//servers start in different threads
		Subscriber subscriber = new Subscriber();
		// startupConfig must run first, because the Subscriber constructor reads the broker URL
		// and its run method reads the subscribe topic list.
		subscriber.start();
		
		Publisher publisher = new Publisher();
		publisher.start();

	    	CommandExecutor commandExecutor = new CommandExecutor();
	    	commandExecutor.start();
	    	
	    
    }
    
    
    //used to startup the configuration of the server
    private static void startupConfig() {
    	
    	//initialization of server service variables
    	 executorSemaphore = new AtomicInteger(0);
    	 semaphoreList = new ArrayList<Semaphore>();
    	 pedestrianSemaphoreList = new ArrayList<SecondarySemaphore>();
     	 // One slot per output pin, indices 0 to outPinNumber - 1, and each stays null until a
     	 // command for that pin is queued.
     	 statusOutPin = new ArrayList<Integer>(Collections.nCopies(outPinNumber, null));
     	 
     	 
    	//read of the config json file and load of data in the local queue
		JsonHandler.readConfigJson(configFilename);
		PersistenceJson json = JsonHandler.readPersistenceJson();
		// Saved queues are restored only if the saved semaphore list holds exactly the current
		// lights: same size and containsAll both ways, using Semaphore.equals. Otherwise the
		// queues start empty.
		if (json!=null && semaphoreList.size() == json.semaphoreList.size() && semaphoreList.containsAll(json.semaphoreList) && json.semaphoreList.containsAll(semaphoreList)){
			toQueue = json.toQueue;
			fromQueue = json.fromQueue;
		}
		JsonHandler.saveStatusRunning("ON");
		JsonHandler.saveStateSemaphores();
		
		//subscribing topics
		subscribeTopicList = new ArrayList<String>();
		// The trailing # is the MQTT multi-level wildcard, so every topic under gpio/ is received.
		subscribeTopicList.add("from/" + getDomain() + "/" + getSubdomain() + "/" + "gpio/#");
		
		
				    
	    for (Semaphore sem : semaphoreList)	{
	    	// SecondarySemaphore entries start on red and the other lights on green. These
	    	// commands are appended after any restored queue entries, and each one also records
	    	// its status in statusOutPin for setExclusiveGreen to read.
	    	if (sem instanceof SecondarySemaphore) {
	    		Server.addToToQueue(new Message(("to/"+ getDomain() + "/" + getSubdomain() + "/" + "gpio/OUT" + sem.getRedPin()), "{cmd:1}"));
		    	Server.addToToQueue(new Message(("to/"+ getDomain() + "/" + getSubdomain() + "/" + "gpio/OUT" + sem.getYellowPin()), "{cmd:0}"));
		    	Server.addToToQueue(new Message(("to/"+ getDomain() + "/" + getSubdomain() + "/" + "gpio/OUT" + sem.getGreenPin()), "{cmd:0}"));
	    	}else {
		    	Server.addToToQueue(new Message(("to/"+ getDomain() + "/" + getSubdomain() + "/" + "gpio/OUT" + sem.getRedPin()), "{cmd:0}"));
		    	Server.addToToQueue(new Message(("to/"+ getDomain() + "/" + getSubdomain() + "/" + "gpio/OUT" + sem.getYellowPin()), "{cmd:0}"));
		    	Server.addToToQueue(new Message(("to/"+ getDomain() + "/" + getSubdomain() + "/" + "gpio/OUT" + sem.getGreenPin()), "{cmd:1}"));
	    	}
	    }
	    
	    // Pedestrian lights only get their green pin switched off here.
	    for (Semaphore psem : pedestrianSemaphoreList)	{
    		Server.addToToQueue(new Message(("to/"+ getDomain() + "/" + getSubdomain() + "/" + "gpio/OUT" + psem.getGreenPin()), "{cmd:0}"));
	    }

    }


	//push into fromQueue
	public static void addToFromQueue(Message command) {
		fromQueue.add(command);
	}
	
	//get from fromQueue the next command
	public static Message getFromFromQueue() {
		return fromQueue.poll();
	}
	
	//push into toQueue and record the pin status (last char of topic is the pin, the digit before '}' is the status)
	public static void addToToQueue(Message result) {
		// The pin is only the last character of the topic, and the status is the character before
		// the closing brace. For example, gpio/OUT3 with {cmd:1} stores 1 at index 3. A pin number
		// must be a single digit below outPinNumber, or set throws IndexOutOfBoundsException
		// before the message is queued.
		int pin = Character.getNumericValue(result.getTopic().charAt(result.getTopic().length()-1));
		int status = Character.getNumericValue(result.getMessage().charAt(result.getMessage().length()-2));
		statusOutPin.set(pin, status);
		toQueue.add(result);
	}
	
	public static int getStatusOutPin(int pin) {
		// Returns the last status queued for the pin, not a value read back from the hardware.
		return statusOutPin.get(pin);
	}
	
	//get fromQueue
	public static ConcurrentLinkedQueue<Message> getFromQueue() {
		return fromQueue;
	}

	//get toQueue
	public static ConcurrentLinkedQueue<Message> getToQueue() {
		return toQueue;
	}
	
	//get from toQueue the next result
	public static Message getFromToQueue() {
		return toQueue.poll();
	}

	public static ArrayList<String> getSubscribeTopicList() {
		return subscribeTopicList;
	}
	
	public static String getBROKER_URL() {
		return BROKER_URL;
	}		
	
	public static String getDomain() {
		return domain;
	}

	public static String getSubdomain() {
		return subdomain;
	}
	
	public static String getService() {
		return service;
	}
	
	public static ArrayList<Semaphore> getSemaphoreList(){
		return semaphoreList;
	}
	
	public static void addToSemaphoreList(SecondarySemaphore sem) {
		semaphoreList.add(sem);
	}
	
	public static void addToSemaphoreList(Semaphore sem) {
		semaphoreList.add(sem);
	}
	
	public static void addToPedestrianSemaphoreList(SecondarySemaphore sem) {
		pedestrianSemaphoreList.add(sem);
	}
	
	public static ArrayList<SecondarySemaphore> getPedestrianSemaphoreList(){
		return pedestrianSemaphoreList;
	}
	
	public static void setBROKER_URL(String string) {
		BROKER_URL = string;
	}
	
	public static void setDomain(String string) {
		domain = string;
		
	}

	public static void setSubdomain(String string) {
		subdomain = string;
		
	}

	public static void setService(String string) {
		service = string;
		
	}

	public static String getHomeDir() {
		return homeDir;
	}

	public static void setHomeDir(String homeDir) {
		Server.homeDir = homeDir;
	}

	public static String getConfDir() {
		return confDir;
	}

	public static void setConfDir(String confDir) {
		Server.confDir = confDir;
	}
	
	
	
}
