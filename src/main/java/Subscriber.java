/*
 * Thread that connects an MQTT client to the broker URL held by Server and subscribes to Server's
 * topic list, handing incoming messages to SubscribeCallback.
 */
import java.util.ArrayList;
import java.util.Date;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

public class Subscriber extends Thread{
	private Date date = new Date();
    /**
     * The client id is the creation time in milliseconds followed by -sub, so each run uses a new
     * id.
     */
    String clientId = Long.toString(date.getTime()) + "-sub";
    private MqttClient mqttClient;

	public Subscriber() {
    	String hurl = Server.getBROKER_URL();
        System.out.println("Connecting to: " + hurl);
        try{
            mqttClient = new MqttClient(hurl, clientId, new MqttDefaultFilePersistence("/tmp"));
        } catch(MqttException me){
            me.printStackTrace();
            // A client that cannot be created ends the whole process.
            System.exit(1);
        }
	}
	
	public void run() {
        try{
        	// The callback is set before connecting so that messages arriving right after
        	// subscribing reach it. run returns once subscribed, and delivery then goes on through
        	// the callback.
        	mqttClient.setCallback(new SubscribeCallback());
            MqttConnectOptions connOpts = new MqttConnectOptions();
        	connOpts.setUserName("YOUR_MQTT_USERNAME");
        	connOpts.setPassword("YOUR_MQTT_PASSWORD".toCharArray());
            mqttClient.connect(connOpts);
            ArrayList<String> topics = Server.getSubscribeTopicList();            
            for (String topic : topics) {
            	mqttClient.subscribe(topic);
            }
            System.out.println("Subscriber is now listening");

        } 
        catch (MqttException me) {
            me.printStackTrace();
            System.exit(1);
        }

    }

}
