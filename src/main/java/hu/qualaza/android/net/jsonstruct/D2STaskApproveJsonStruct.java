/*
 * Carries the outcome of one operation on a task: the taskId, the muvelet name, a sikeres flag and
 * a valasz text. The constructor sets all four, and the setters can change them later. toString
 * turns the id and valasz into a Hungarian sentence.
 */
package hu.qualaza.android.net.jsonstruct;

public class D2STaskApproveJsonStruct {

    /**
     * taskId is a boxed Long, so it can be null; in that case toString prints the word null in
     * place of the id.
     */
    private Long taskId;
    private String muvelet;
    private boolean sikeres;
    private String valasz;

    public D2STaskApproveJsonStruct(Long taskId, String muvelet, boolean sikeres, String valasz) {
        this.taskId = taskId;
        this.muvelet = muvelet;
        this.sikeres = sikeres;
        this.valasz = valasz;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public String getMuvelet() {
        return muvelet;
    }

    public void setMuvelet(String muvelet) {
        this.muvelet = muvelet;
    }

    public boolean isSikeres() {
        return sikeres;
    }

    public void setSikeres(boolean sikeres) {
        this.sikeres = sikeres;
    }

    public String getValasz() {
        return valasz;
    }

    public void setValasz(String valasz) {
        this.valasz = valasz;
    }

    /**
     * The parts are joined with no space after "Az". For example, taskId 42 with valasz "kész"
     * gives "Az42 azonosítójú feladat:kész".
     */
    @Override
    public String toString() {
        return "Az" + this.taskId + " azonosítójú feladat:" + this.valasz;
    }
}
