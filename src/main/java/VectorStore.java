/*
 * Persists a list of strings as one UTF string in a single record-store record, each element
 * followed by "|". The constructor loads the first record into data. If that fails, it adds a
 * record holding the current data and saves the supplied vector into it. saveList encodes a vector
 * and writes it to record 1. loadList splits the cached data and does not read the store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class VectorStore {

	
	/**
	 * In-memory copy of the stored string. loadList reads only this, so it reflects the last load
	 * or save.
	 */
	private String data = "";
	private String storeName = "";
	
	
	
	public VectorStore(String storename, Vector v) {
		storeName = storename;
		
		RecordStore rs = null;
        try {
        	rs = RecordStore.openRecordStore(storeName, true);
        	RecordEnumeration re = rs.enumerateRecords(null, null, true);
            // Takes the first id from the enumeration. On an empty, newly created store
            // nextRecordId throws, which sends control to the default path below.
            byte[] b = rs.getRecord(re.nextRecordId());
            ByteArrayInputStream inputBytes = new ByteArrayInputStream(b);
            DataInputStream inputData = new DataInputStream(inputBytes);
			data = inputData.readUTF();
	        // The store is closed here and again in finally. An exception from the second close is
	        // ignored.
	        rs.closeRecordStore();
        } catch (Exception e) {
        	// Store not found - create default
        	try {
	            ByteArrayOutputStream outputBytes = new ByteArrayOutputStream();
	            DataOutputStream outputData = new DataOutputStream(outputBytes);
	            outputData.writeUTF(data);
	            outputData.flush();
	            outputData.close();
	            byte[] b = outputBytes.toByteArray();
	            // Adds the record for an empty data string, then saves the supplied vector into it. A
	            // null vector throws at list.size(), and that exception is swallowed.
	            rs.addRecord(b, 0, b.length);
	            saveList(v);
        	} catch(Exception ex) {}

        	// The return still runs the finally block, which closes the store opened above.
        	return;
        } finally {
	        try {
	            rs.closeRecordStore();
	        } catch (Exception e) {}
        }
	}
	
	
	
	
	/**
	 * An empty strValue leaves data unchanged. The cached string is always written to record id 1,
	 * and any failure returns false.
	 */
	private boolean saveData(String strValue) {
		if(!strValue.equals("") && strValue != null) data = strValue;        
        RecordStore rs = null;
        try {
        	rs = RecordStore.openRecordStore(storeName, true);
            ByteArrayOutputStream outputBytes = new ByteArrayOutputStream();
            DataOutputStream outputData = new DataOutputStream(outputBytes);
            outputData.writeUTF(data);
            outputData.flush();
            outputData.close();
            byte[] b = outputBytes.toByteArray();
            // In a newly created store, the record added by the constructor is the one that
            // receives id 1.
            rs.setRecord(1, b, 0, b.length);
        } catch (Exception e) {
        	return false;
        } finally {
	        try {
	            rs.closeRecordStore();
	        } catch (Exception e) {}
        }
		
        return true;
	}
	
	
	
	/**
	 * Appends each element's toString and a "|", so ["a","b"] becomes "a|b|". An empty vector sets
	 * data to "", and saveData writes that empty string.
	 */
	public final boolean saveList(Vector list) {
		String newValue = "";
		for(int i=0; i < list.size(); i++) {
			newValue += list.elementAt(i).toString() + "|";
		}
		data = newValue;
		return saveData(data);
	}


	/**
	 * Splits data at each "|": "a|b|" gives ["a","b"]. Text after the last "|" is dropped, an
	 * element that contained "|" comes back as two, and "" gives an empty vector.
	 */
	public final Vector loadList() {
		Vector list = new Vector();
		char c;
		int len = data.length();
		String newValue = "";
		
		for(int i=0; i < len; i++) {
			c = data.charAt(i);
			if(c == '|') {
				list.addElement(newValue);
				newValue = "";
			} else
				newValue += String.valueOf(data.charAt(i));
		}
		
		return list;
	}


}
