/*
 * Keeps a ten-entry high-score table of names and scores, starting from fixed defaults. It saves
 * the table to and loads it from the record store "PinballDB", one record per entry holding an int
 * score followed by a UTF name. Any exception is printed and ignored, so the arrays keep whatever
 * values they had when it was thrown.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
* High-score persistence module using rms.
*/

class HighScores
{
	public int[] scores;
	public String[] names;
	RecordStore store = null;

	
	public HighScores()
	{
		names = new String[] { "MRG", "MRG", "MRG", "MRG", "MRG", "MRG", "MRG", "MRG", "MRG", "MRG" };
		scores = new int[] { 30000, 20000, 15000, 10000, 8000, 6000, 4000, 3000, 2000, 1000 };
	}
	
	public void deleteStore()
	{
		try
		{
			RecordStore.deleteRecordStore("PinballDB");
		}
		catch (Exception e)
		{
			// The store does not exist yet on the first save, so the exception thrown then is
			// printed and ignored.
			System.out.println(e.toString());
		}
		System.gc();
	}
 
	public void loadScores()
	{
		ByteArrayInputStream bai = null;
		DataInputStream dis = null;
		byte[] bufferR = null;

		try
		{
			store = RecordStore.openRecordStore("PinballDB", true);
			int records = store.getNumRecords();
			for (int i=0; i<records; i++)
			{
				// Record IDs start at 1, so slot i is read from record i+1. Entries read before a
				// failure keep their new values.
				bufferR = store.getRecord(i+1);
				bai = new ByteArrayInputStream(bufferR);
				dis = new DataInputStream(bai);
				scores[i] = dis.readInt();
				names[i] = dis.readUTF();
				bai.close();
				dis.close();
				bai = null;
			}
			store.closeRecordStore();
			dis = null;
			bai = null;
			store = null;
			System.gc();
		}
		catch (Exception e) 
		{
			System.out.println(e.toString());
		}
	}
	
	public void saveScores()
	{
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;

		try
		{
			// Deleting first makes the new store number its records from 1 again, in index order,
			// which is how loadScores reads them back.
			deleteStore();
			store = RecordStore.openRecordStore("PinballDB", true);
			for(int i=0; i<scores.length; i++)
			{
				baos = new ByteArrayOutputStream();
				dos = new DataOutputStream(baos);
				dos.writeInt(scores[i]);
				dos.writeUTF(names[i]);
				byte[] bufferW = baos.toByteArray();
				store.addRecord(bufferW, 0, bufferW.length);
				baos.close();
				dos.close();
				baos = null;
				dos = null;
			}
			store.closeRecordStore();
			baos = null;
			store = null;
			System.gc();
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
		}
	}
}
