/*
 * Receives MQTT messages for the subscribed topics, puts each one on Server's incoming queue and
 * then saves the queues to JSON. The lost-connection and delivery hooks do nothing.
 */
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class SubscribeCallback implements MqttCallback {

    @Override
    public void connectionLost(Throwable cause) {
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        System.out.println("Message arrived. Topic: " + topic + "  Message: " + message.toString());
		Server.addToFromQueue(new Message(topic, message.toString()));
		JsonHandler.saveStateQueues();

    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

}
