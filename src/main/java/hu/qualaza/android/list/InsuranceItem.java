/*
 * Holds one insurance entry: its alert type, title, current value and an adjustable goal. The list
 * buttons raise or lower the goal by one.
 */
package hu.qualaza.android.list;

import hu.qualaza.android.data.enums.AlertEnum;

public class InsuranceItem
{
    private AlertEnum type;
    private String title;
    private int current;
    private int goal;


    public InsuranceItem(final AlertEnum type, final String title, final int current, final int goal)
    {
        this.type = type;
        this.title = title;
        this.current = current;
        this.goal = goal;
    }

    public AlertEnum getType()
    {
        return type;
    }

    public String getTitle()
    {
        return title;
    }

    public int getCurrent()
    {
        return current;
    }

    public int getGoal()
    {
        return goal;
    }

    public void inCreaseGoal(){
        this.goal ++;
    }

    public void decreaseGoal(){
        // Floors at zero: a goal of 3 becomes 2, and a goal of 0 stays 0.
        this.goal = Math.max(0, this.goal - 1);
    }

    /**
     * Unlike decreaseGoal, no floor is applied here.
     */
    public void setGoal(int goal)
    {
        this.goal = goal;
    }
}
