import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// Deze class slaat de score en het saldo van het bewaarde spel op in de record store "scores"
// en leest ze weer uit.
// Elke waarde staat verdeeld over twee records: waarde % 100 en waarde / 100.

class HighScoreStore {
	private RecordStore recordStore = null;
	public static String statusText = null;

	public HighScoreStore() {
		byte[] highScoreData = { 0, 0 };

		try {
			recordStore = RecordStore.openRecordStore("scores", true);
			int numRecords = recordStore.getNumRecords();
			// A new store numbers records from 1, so these become ids 1 to 4: score low, score
			// high, balance low, balance high. Each holds one zero byte.
			if (numRecords < 4) {
				recordStore.addRecord(highScoreData, 0, 1);
				recordStore.addRecord(highScoreData, 0, 1);
				recordStore.addRecord(highScoreData, 0, 1);
				recordStore.addRecord(highScoreData, 0, 1);
			}
			recordStore.closeRecordStore();

		} catch (RecordStoreException e) {

		}
	}

	public void saveScore(int highScore) {

		try {
			recordStore = RecordStore.openRecordStore("scores", false);
		} catch (RecordStoreException e1) {

		}

		byte[] highScoreData = new byte[2];

		// Example: 1234 gives low 34 and high 12. Because high must fit a signed byte, only 0 to
		// 12799 read back unchanged.
		byte low = (byte) (highScore % 100);
		byte high = (byte) (highScore / 100);
		highScoreData[0] = low;
		highScoreData[1] = high;

		try {
			recordStore.setRecord(1, highScoreData, 0, 1);
			// Offset 1 writes only the high byte into its own record.
			recordStore.setRecord(2, highScoreData, 1, 1);
			recordStore.closeRecordStore();
		} catch (RecordStoreException e) {
			
		}
	}

		public void saveGameBalance(int balance) { 
		
		try {
			recordStore = RecordStore.openRecordStore("scores", false);
		} catch (RecordStoreException e1) {
			
		}
		
		byte[] balanceData = new byte[2];
		
		byte low = (byte) (balance % 100);
		byte high = (byte) (balance / 100);
		balanceData[0] = low;
		balanceData[1] = high;
		
		try {
			recordStore.setRecord(3, balanceData, 0, 1);
			recordStore.setRecord(4, balanceData, 1, 1);
			recordStore.closeRecordStore();
		} catch (RecordStoreException e) {
			
		}
		
	}
	public int loadGameBalance() {

		try {
			recordStore = RecordStore.openRecordStore("scores", false);
		} catch (RecordStoreException e1) {

		}
		int balance = 0;
		try {
			// Any failure, such as a missing store or record, yields 0.
			balance = recordStore.getRecord(3)[0] + 100 * recordStore.getRecord(4)[0];
			recordStore.closeRecordStore();

		} catch (Exception e1) {
			balance = 0;
		}
		return balance;

	}

	public int loadScore() {
		try {
			recordStore = RecordStore.openRecordStore("scores", false);
		} catch (RecordStoreException e1) {

		}
		int score = 0;
		try {
			score = recordStore.getRecord(1)[0] + 100 * recordStore.getRecord(2)[0];
			recordStore.closeRecordStore();
		} catch (Exception e1) {
			score = 0;
		}
		return score;

	}

}
