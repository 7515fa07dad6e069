/*
 * Mutable holder for two int counts, set through the constructor or the setters.
 */
package hu.qualaza.android.net.jsonstruct;

public class TaskCountJsonStruct {

    /**
     * Both counts must be supplied. There is no no-argument constructor.
     */
    public TaskCountJsonStruct(int egyediFeladatokCount, int csoportosFeladatokCount) {
        this.egyediFeladatokCount = egyediFeladatokCount;
        this.csoportosFeladatokCount = csoportosFeladatokCount;
    }

    private int egyediFeladatokCount;
    private int csoportosFeladatokCount;

    public int getEgyediFeladatokCount() {
        return egyediFeladatokCount;
    }

    public void setEgyediFeladatokCount(int egyediFeladatokCount) {
        this.egyediFeladatokCount = egyediFeladatokCount;
    }

    public int getCsoportosFeladatokCount() {
        return csoportosFeladatokCount;
    }

    public void setCsoportosFeladatokCount(int csoportosFeladatokCount) {
        this.csoportosFeladatokCount = csoportosFeladatokCount;
    }
}
