package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the platform's pay server: an HTTP server on 127.0.0.1 that answers the requests
 * of ProtocolHelper from what it was sent, and keeps the orders it has seen (a taken order id
 * answers status 4). It is billing: a card payment ends unpaid (status 2) unless a test's own
 * call sets paid; then it ends paid (status 3). An accepted payment is processing (status 1)
 * until its order is queried; a card number that is not all digits is refused (error code 3).
 */
public class PayServer implements HttpHandler {
	public volatile boolean paid = false;
	public final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<JSONObject>());
	private final HashMap<String, Integer> orderStatus = new HashMap<String, Integer>();
	private final HashMap<String, Integer> finalStatus = new HashMap<String, Integer>();
	private HttpServer server;

	/** Starts on a free port of 127.0.0.1 and returns the address to set as the pay server. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/pay";
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) > 0) {
			body.write(buffer, 0, n);
		}
		byte[] answer;
		int code = 200;
		try {
			JSONObject request = new JSONObject(body.toString("UTF-8"));
			requests.add(request);
			answer = answer(request).toString().getBytes("UTF-8");
		} catch (JSONException e) {
			code = 400;
			answer = new byte[0];
		}
		exchange.sendResponseHeaders(code, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	private synchronized JSONObject answer(JSONObject request) throws JSONException {
		String tag = request.optString("tag");
		String orderId = request.optString("orderid");
		JSONObject answer = new JSONObject().put("tag", tag).put("errorcode", 0).put("errormessage", "")
				.put("orderid", orderId).put("orderprice", request.optString("price"));
		Integer status = orderStatus.get(orderId);
		if ("uploadyeecardpay".equals(tag)) {
			if (status != null) {
				return answer.put("orderstatus", 4);
			}
			orderStatus.put(orderId, 0);
			return answer.put("orderstatus", 0);
		} else if ("startyeecardpay".equals(tag) || "startquickpay".equals(tag)) {
			if ("startyeecardpay".equals(tag) && status == null) {
				return answer.put("errorcode", 1).put("errormessage", "no such order");
			}
			if (status != null && status != 0) {
				return answer.put("errorcode", 2).put("errormessage", "order already paid for");
			}
			if (!request.optString("cardnumber").matches("[0-9]+")
					|| ("startyeecardpay".equals(tag) && "".equals(request.optString("cardpassword")))) {
				return answer.put("errorcode", 3).put("errormessage", "card invalid");
			}
			orderStatus.put(orderId, 1);
			finalStatus.put(orderId, paid ? 3 : 2);
			return answer.put("orderstatus", 1);
		} else if ("queryorder".equals(tag)) {
			if (status == null) {
				return answer.put("errorcode", 1).put("errormessage", "no such order");
			}
			if (status == 1) {
				status = finalStatus.get(orderId);
				orderStatus.put(orderId, status);
			}
			return answer.put("orderstatus", status);
		} else if ("notifyresult".equals(tag)) {
			return answer;
		}
		return answer.put("errorcode", 9).put("errormessage", "unknown request");
	}
}
