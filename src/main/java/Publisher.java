import java.util.Date;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

/**
* Classe che si occupa della pubblicazione di eventuali messaggi generati dal sistema
* 
* 
*/
public class Publisher extends Thread {
	private MqttClient client;
	private Date date = new Date();
	
	// Configuration
	public Publisher() {
		String hurl = Server.getBROKER_URL();
		System.out.println("connecting to: " + hurl);	
		// The client id comes from the creation time in milliseconds, so two publishers made in
		// the same millisecond would share an id.
		String clientId = Long.toString(date.getTime()) + "-pub";
		try {
			client = new MqttClient(hurl, clientId,
				new MqttDefaultFilePersistence("/tmp"));
		} catch (MqttException e) {
			e.printStackTrace();
			// Any MQTT setup or connection failure ends the whole process.
			System.exit(1);
		}
	}

	// Connects to the broker and publishes the queued messages
	public void run() {
		try {
			MqttConnectOptions connOpts = new MqttConnectOptions();
			connOpts.setUserName("mqtt-user");
			connOpts.setPassword( "<password>".toCharArray() );
			client.connect(connOpts);	
			publish();
		} catch (MqttException me) {
			me.printStackTrace();
			System.exit(1);
		}
	}
	private void publish() throws MqttException {
		// Busy loop with no sleep; the queues are saved after the message has been published, so a
		// message already in a saved toQueue stays there until it has gone out.
		while(true) {
			if (Server.getToQueue().size() > 0) {
				Message message = Server.getFromToQueue();
				if (message != null) {
					MqttTopic publishTopic = client.getTopic(message.getTopic());
					// Messages with a null payload are dropped without being published.
					if (message.getMessage() != null) {
						publishTopic.publish(new MqttMessage(message.getMessage().getBytes()));
						System.out.println("Published data. Topic: " +
						publishTopic.getName()
						+ " Message: " + message.getMessage());
					}
					JsonHandler.saveStateQueues();
				}
			}
		}
	}

}
