// Stand-in for the maker's framework (com.jarbull.jbf), which cannot be had: a key/value store
// kept in a RecordStore, one record a key.
package com.jarbull.jbf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class KeyValueStore
{
  private String storeName;

  public KeyValueStore(String storeName)
  {
    this.storeName = storeName;
  }

  /** The value stored under key, or "" when there is none. */
  public String a(String key)
  {
    String[] found = find(key);
    return found == null ? "" : found[1];
  }

  public void a(String key, String value)
  {
    try
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeUTF(key);
      out.writeUTF(value);
      byte[] data = bytes.toByteArray();
      String[] found = find(key);
      RecordStore store = RecordStore.openRecordStore(storeName, true);
      if(found == null)
      {
        store.addRecord(data, 0, data.length);
      }
      else
      {
        store.setRecord(Integer.parseInt(found[2]), data, 0, data.length);
      }
      store.closeRecordStore();
    } catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /** { key, value, record id } of the record holding key, or null. */
  private String[] find(String key)
  {
    try
    {
      RecordStore store = RecordStore.openRecordStore(storeName, true);
      RecordEnumeration records = store.enumerateRecords(null, null, false);
      String[] found = null;
      while(found == null && records.hasNextElement())
      {
        int id = records.nextRecordId();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
        if(in.readUTF().equals(key))
        {
          found = new String[] { key, in.readUTF(), Integer.toString(id) };
        }
      }
      records.destroy();
      store.closeRecordStore();
      return found;
    } catch(Exception ex)
    {
      return null;
    }
  }
}
