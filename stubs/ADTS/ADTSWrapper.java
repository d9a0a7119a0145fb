package ADTS;

/**
 * Stand-in for the wrapper of the Intel AppUp licensing SDK, which cannot be had here. Like any
 * stand-in for a licence server it always refuses: Connect never succeeds and no authorization is
 * ever granted.
 */
public class ADTSWrapper {

	/**
	 * Returns a non-zero code: not connected.
	 */
	public int Connect(String param1, String param2, String param3, String param4, String id) {
		return -1;
	}

	/**
	 * Returns 0: not authorized.
	 */
	public int CheckAuthorization() {
		return 0;
	}

	public void Disconnect() {
	}

}
