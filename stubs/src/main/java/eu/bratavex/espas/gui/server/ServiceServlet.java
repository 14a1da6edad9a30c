package eu.bratavex.espas.gui.server;

import com.google.gwt.user.client.rpc.IncompatibleRemoteServiceException;
import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.server.rpc.RPC;
import com.google.gwt.user.server.rpc.RPCRequest;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Stand-in: serves one of the portal's stand-in services over GWT RPC. Each call goes to the
 * Spring bean named like this servlet in web.xml.
 */
public class ServiceServlet extends RemoteServiceServlet {

	private Object service;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		this.service = WebApplicationContextUtils.getWebApplicationContext(getServletContext()).getBean(getServletName());
	}

	@Override
	public String processCall(String payload) throws SerializationException {
		checkPermutationStrongName();
		try {
			RPCRequest request = RPC.decodeRequest(payload, this.service.getClass(), this);
			return RPC.invokeAndEncodeResponse(this.service, request.getMethod(), request.getParameters(),
					request.getSerializationPolicy(), request.getFlags());
		} catch (IncompatibleRemoteServiceException e) {
			return RPC.encodeResponseForFailure(null, e);
		}
	}
}
