import javax.microedition.rms.RecordListener;
import javax.microedition.rms.RecordStore;

// ---------------------------------------------------------------
// SaveData — persists two things across app restarts using J2ME's
// built-in RecordStore API (a simple local database on the phone):
//
//   1. tt_singleplayer  — stores the sound flag as one byte.
//
//   2. HighScore        — stores 3 high scores (one byte per score
//      record).
// ---------------------------------------------------------------
public final class SaveData implements RecordListener {

    public GameView canvas;
    public RecordStore soundStore = null; // record 1 holds the sound flag
    public RecordStore highScoreStore    = null; // records 1–3 hold the scores

    public boolean soundOn = true; // current flag value
    public String[] scores      = new String[3]; // cached score strings

    // ------------------------------------------------------------------
    // Constructor — opens (or creates) the two record stores and loads
    // the saved data into memory.
    // ------------------------------------------------------------------
    public SaveData(GameView c) {
        canvas = c;
        try {
            // openRecordStore(name, createIfNecessary)
            soundStore = RecordStore.openRecordStore(
                "tt_singleplayer", true);
            soundStore.addRecordListener(this);

            highScoreStore = RecordStore.openRecordStore("HighScore", true);
            highScoreStore.addRecordListener(this);
        } catch (Exception ignored) {}

        loadSettings();
        loadScores();
    }

    // ------------------------------------------------------------------
    // loadSettings — reads the sound flag from the settings store.
    // The record is a single byte: "1" means true, "0" means false.
    // If the record does not exist yet (first launch), it is created with
    // a default of 1.
    // ------------------------------------------------------------------
    private void loadSettings() {
        // getRecord throws if the record is longer than the buffer. Every record this class writes
        // is 3 bytes when added and 1 byte after setRecord, so 3 bytes is enough.
        byte[] buf = new byte[3]; // allocate 3 bytes; only bytes[0] is used

        try {
            // getRecord(recordId, buffer, offset) — reads into buf starting at 0
            soundStore.getRecord(1, buf, 0);
            // Byte.toString gives the signed decimal value, so byte 1 reads as "1" and byte 0 as
            // "0".
            Byte b1 = new Byte(buf[0]);
            String s = b1.toString();

            if (s.compareTo("1") == 0) {
                soundOn = true;
            } else if (s.compareTo("0") == 0) {
                soundOn = false;
            }
            // If something else stored, leave the field at its current value

        } catch (Exception e) {
            // Record 1 doesn't exist yet — first launch, set default
            Byte defaultOne = new Byte((byte) 1);
            // A 3-byte record with byte 0 = 1 and the rest 0. In an empty store addRecord gives it
            // id 1, the id read above.
            byte[] defBuf = new byte[3];
            defBuf[0] = defaultOne;
            try {
                // addRecord(data, offset, numBytes) — appends a new record
                soundStore.addRecord(defBuf, 0, defBuf.length);
            } catch (Exception ignored) {}
        }
    }

    // ------------------------------------------------------------------
    // setSoundOn — overwrites record 1 with the new flag and reloads
    // the setting.
    // ------------------------------------------------------------------
    public final void setSoundOn(boolean on) {
        if (on) {
            Byte one = new Byte((byte) 1);
            byte[] buf = new byte[3];
            buf[0] = one;
            try {
                // setRecord(recordId, data, offset, numBytes) — overwrites
                soundStore.setRecord(1, buf, 0, 1);
                loadSettings();
            } catch (Exception ignored) {}
        } else {
            Byte zero = new Byte((byte) 0);
            byte[] buf = new byte[3];
            buf[0] = zero;
            try {
                soundStore.setRecord(1, buf, 0, 1);
                loadSettings();
            } catch (Exception ignored) {}
        }
    }

    // ------------------------------------------------------------------
    // loadScores — reads 3 score records from the HighScore store.
    // Each record's first byte is the score value.
    // If no records exist yet (first launch), three zero-score records
    // are created as placeholders.
    // ------------------------------------------------------------------
    private void loadScores() {
        // Score records are 3 bytes when created and 1 byte after saveScores() rewrites them, so
        // both sizes fit.
        byte[] buf = new byte[4]; // 4 bytes allocated; only [0] used per record

        try {
            for (int i = 1; i <= 3; i++) {
                // reads record i from the store into buf[0..]
                highScoreStore.getRecord(i, buf, 0);
                Byte b = new Byte(buf[0]);
                scores[i - 1] = b.toString();  // store as a string for easy comparison
            }
        } catch (Exception e) {
            // Records 1–3 don't exist yet — populate with 0 scores
            Byte zero1 = new Byte((byte) 0);
            // Any failure in the loop lands here, so all three cached scores become "0" even if
            // earlier records were read.
            Byte zero2 = new Byte((byte) 0);
            Byte zero3 = new Byte((byte) 0);
            // Each of the three records is a copy of these three zero bytes; only byte 0 is read
            // back as the score.
            byte[] buf3 = new byte[3];
            buf3[0] = zero1;
            buf3[1] = zero2;
            buf3[2] = zero3;
            scores[0] = "0";
            scores[1] = "0";
            scores[2] = "0";
            try {
                highScoreStore.addRecord(buf3, 0, buf3.length);
                
                highScoreStore.addRecord(buf3, 0, buf3.length);
                
                highScoreStore.addRecord(buf3, 0, buf3.length);
            } catch (Exception ignored) {}
        }
    }

    // ------------------------------------------------------------------
    // saveScores — compares the current player's score to the three
    // stored high scores and writes it into the first slot it beats,
    // shifting the lower stored scores down one slot.
    // If writing a slot fails, the next slot is tried.
    // ------------------------------------------------------------------
    public final void saveScores() {
        int ourScore = 0;
        // The outer catch also covers parseInt failing on a cached score that is not a number.
        try {
            for (int i = 1; i <= 3; i++) {
                // Scores are compared from the in-memory cache, which is re-read after each save.
                int stored = Integer.parseInt(scores[i - 1]);
                // Strictly greater only: a score equal to a stored one does not take its slot.
                if (stored < canvas.computeScore()) {
                    // New score beats this stored score — insert it here
                    Byte newScoreByte = new Byte((byte) canvas.computeScore());
                    byte[] buf = new byte[3];
                    buf[0] = newScoreByte;
                    try {
                        // overwrite slot i with the new score
                        highScoreStore.setRecord(i, buf, 0, 1);

                        // Example: stored 50, 30, 10 and a new 60 gives 60, 50, 30; a new 40 (i ==
                        // 2) gives 50, 40, 30. The old third score is dropped.
                        if (i == 1) {
                            // Also copy the old #1 to slot 2 and old #2 to slot 3
                            int oldFirst = Integer.parseInt(scores[0]);
                            buf[0] = new Byte((byte) oldFirst);
                            highScoreStore.setRecord(2, buf, 0, 1);

                            int oldSecond = Integer.parseInt(scores[1]);
                            buf[0] = new Byte((byte) oldSecond);
                            highScoreStore.setRecord(3, buf, 0, 1);
                        }
                        if (i == 2) {
                            // Also copy the old #2 to slot 3
                            int oldSecond = Integer.parseInt(scores[1]);
                            buf[0] = new Byte((byte) oldSecond);
                            highScoreStore.setRecord(3, buf, 0, 1);
                        }
                        // Reached only when every write for this slot succeeded.
                        loadScores();
                        return; // only save one score per call
                    } catch (Exception ignored) {}
                }
            }
        } catch (Throwable t) {
            // any failure while saving is ignored
        }
    }

    // RecordListener callbacks — not used; required by the interface
    public final void recordAdded(RecordStore store, int recordId) {}
    public final void recordChanged(RecordStore store, int recordId) {}
    public final void recordDeleted(RecordStore store, int recordId) {}
}
