import java.util.ArrayList;

/**
* Classe che rappresenta il json di configurazione, letto da JsonHandler.readConfigJson
* 
*/
public class ConfigJson {
	/**
	 * Ogni semaforo viene letto come SecondarySemaphore; i pin nulli dicono di che tipo e'
	 */
	ArrayList<SecondarySemaphore> semaphores;
	String ip;
	String protocol;
	String domain;
	String subdomain;
	String service;
	String home;
	String conf;

	/**
	 * getter della lista di semafori
	 * @return lista di semafori
	 */
	public ArrayList<SecondarySemaphore> getSemaphores() {
		return semaphores;
	}

	/**
	 * getter dell'indirizzo del broker
	 * @return ip del broker
	 */
	public String getIp() {
		return ip;
	}

	/**
	 * getter del protocollo del broker
	 * @return protocollo
	 */
	public String getProtocol() {
		return protocol;
	}

	/**
	 * getter del dominio
	 * @return dominio
	 */
	public String getDomain() {
		return domain;
	}

	/**
	 * getter del sottodominio
	 * @return sottodominio
	 */
	public String getSubdomain() {
		return subdomain;
	}

	/**
	 * getter del servizio
	 * @return servizio
	 */
	public String getService() {
		return service;
	}

	/**
	 * getter della cartella di persistenza
	 * @return cartella di persistenza
	 */
	public String getHome() {
		return home;
	}

	/**
	 * getter della cartella di configurazione
	 * @return cartella di configurazione
	 */
	public String getConf() {
		return conf;
	}
}
