/*
 * Feeds DataProcessCenter one answer body at a time under a request name and records which
 * IDataCallBack methods it calls, in order. Each test expects exactly one outcome followed by
 * getDataEnd, whether the body succeeds, is empty, carries another status or is not JSON.
 */
package com.calvito.circle.base.net;

import static org.junit.Assert.assertEquals;

import com.calvito.circle.AppTest;
import com.calvito.circle.base.net.datacenter.DataProcessCenter;
import com.calvito.circle.base.net.datacenter.IDataCallBack;

import org.junit.Test;

import java.util.HashMap;

/** How an answer is judged: each reports one outcome, then end. */
public class DataProcessCenterTest extends AppTest {

	private final StringBuilder calls = new StringBuilder();

	/**
	 * The record is cleared first because the builder belongs to the test instance. getDataEnd
	 * appends "end" with no separator, so a result that does not end in "end" shows the end call
	 * was skipped or came early.
	 */
	private String judge(String requestName, String answer) {
		calls.setLength(0);
		IDataCallBack callBack = new IDataCallBack() {
			public void getDataSucc(String url, String data) {
				calls.append("succ " + data + ";");
			}

			public void getDataErrorCode(String url, int code, String data) {
				calls.append("code " + code + " " + data + ";");
			}

			public void getDataEmpty(String url) {
				calls.append("empty;");
			}

			public void getDataError(String url) {
				calls.append("error;");
			}

			public void getDataEnd(String url) {
				calls.append("end");
			}
		};
		new DataProcessCenter(callBack, "url", new HashMap<String, String>(), app, requestName)
				.processData(answer);
		return calls.toString();
	}

	@Test
	public void statusOneWithDataSucceeds() {
		assertEquals("succ {\"uid\":\"1\"};end", judge("LOGIN_ACTION", "{\"status\":\"1\",\"data\":{\"uid\":\"1\"}}"));
	}

	@Test
	public void statusOneWithoutDataIsEmpty() {
		// An empty data array and a missing data key are both judged empty, and status may be a
		// number as well as a string.
		assertEquals("empty;end", judge("LOGIN_ACTION", "{\"status\":1,\"data\":[]}"));
		assertEquals("empty;end", judge("LOGIN_ACTION", "{\"status\":1}"));
	}

	@Test
	public void groupListIsEmptyByItsGroupData() {
		// For this request name the emptiness check looks at group_data, so a count of 3 does not
		// make the answer a success.
		assertEquals("empty;end", judge("HOTWORK_GROUP_ACTION",
				"{\"status\":1,\"data\":{\"count\":\"3\",\"group_data\":[]}}"));
	}

	@Test
	public void anotherStatusIsAnErrorCodeWithItsData() {
		assertEquals("code 4010 fans only;end", judge("LOGIN_ACTION", "{\"status\":4010,\"data\":\"fans only\"}"));
	}

	@Test
	public void aBrokenBodyIsAnError() {
		assertEquals("error;end", judge("LOGIN_ACTION", "<html>502</html>"));
	}
}
