/*
 * Builds XML request bodies from key/value pairs and reads the standard result fields from parsed
 * response documents. initPostXML writes a Request root holding one child element per entry, while
 * handlerDefaultNode uses handlerNodeByTagName to set a Response's result flag and notice. All
 * methods are static and share only the two tag-name constants.
 */
package com.evdazo.f3.android.util.base;

import android.content.ContentValues;
import android.util.Xml;

import com.evdazo.f3.android.util.Response;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * 
 * 服务端处理:
 * 		<Request>
 * 			<Param1>param1</Param1>
 * 			<Param2>param2</Param2>
 * 			<Param3>param3</Param3>
 * 			...
 * 		</Request>
 * 
 * 客户端处理:
 * 		<Response>
 * 			<Data>
 * 				<TaskList>
 * 					<OrderId></OrderId>
 * 					...
 * 				</TaskList>
 * 				<..></..>
 * 				<..></..>
 * 				<..></..>
 * 				...
 * 			</Data>
 * 			<Result>true</Result>		只有true,1 认为完成
 * 			<ResultDesc>ResultDesc</ResultDesc>
 * 		</Response>
 */
@SuppressWarnings("unchecked")
public class XMLHandler {
	
	private final static String RESPONSE_RESULT = "Result";
	private final static String RESPONSE_NOTICE = "ResultDesc";
	
	public static String initPostXML(ContentValues values){
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "Request");
			
			// Each entry becomes an element named by its key. A null value makes toString throw,
			// and the catch below rethrows it as a RuntimeException.
			Iterator<Map.Entry<String, Object>> it = values.valueSet().iterator();
			while (it.hasNext()) {
				Map.Entry<String,Object> m = it.next();
				serializer.startTag("", m.getKey());
				serializer.text(m.getValue().toString());
				serializer.endTag("", m.getKey());
			}
			
			serializer.endTag("", "Request");
			serializer.endDocument();
			
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	
	
	public static String initPostXML(List<?> values){
		return null;
	}
	
	public static void handlerDefaultNode(Document doc,Response response){
		String result = handlerNodeByTagName(doc, RESPONSE_RESULT);
		
		// After trimming, only "1" or "true" in any case count as success; for example " TRUE "
		// passes. A missing Result tag yields "" and so false.
		if(result.trim().equalsIgnoreCase("1")||result.trim().equalsIgnoreCase("true")){
			response.setResult(true);
		}else{
			response.setResult(false);
		}
		
		response.setNotice(handlerNodeByTagName(doc, RESPONSE_NOTICE));
	}
	
	public static String handlerNodeByTagName(Document doc,String tagname){
		NodeList nodes = doc.getElementsByTagName(tagname);
		// Reads the first matching element's first child node value, which is its text for a text
		// child. It returns "" when no element matches or the element has no children.
		return nodes != null && nodes.getLength()>0 ? 
				nodes.item(0).getChildNodes().item(0) != null ? 
						nodes.item(0).getChildNodes().item(0).getNodeValue() : "" : "";
		
		
	
	}
	
}
