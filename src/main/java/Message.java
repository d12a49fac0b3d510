/**
* Classe che rappresenta un messaggio MQTT: il topic e il contenuto.
* Gson la salva e la rilegge nei file toQueue.json e fromQueue.json
* 
*/
public class Message {
	private String topic;
	private String message;
	
	/**
	 * Costruttore con tutti i campi
	 * @param topic
	 * @param message
	 */
	public Message(String topic, String message) {
		this.topic = topic;
		this.message = message;
	}

	/**
	 * getter del topic
	 * @return topic
	 */
	public String getTopic() {
		return topic;
	}

	/**
	 * getter del contenuto
	 * @return contenuto del messaggio
	 */
	public String getMessage() {
		return message;
	}
}
