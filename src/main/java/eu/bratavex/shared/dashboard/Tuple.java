package eu.bratavex.shared.dashboard;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * A mutable pair sent over GWT RPC inside DashboardData; the setters let a row callback fill one
 * side after the other.
 */
public class Tuple<A, B> implements IsSerializable {
	private A first;
	private B second;

	/**
	 * GWT RPC needs this to rebuild the object.
	 */
	public Tuple() {

	}

	public Tuple(A first, B second) {
		this.first = first;
		this.second = second;
	}

	public A getFirst() {
		return first;
	}

	public void setFirst(A first) {
		this.first = first;
	}

	public B getSecond() {
		return second;
	}

	public void setSecond(B second) {
		this.second = second;
	}
}
