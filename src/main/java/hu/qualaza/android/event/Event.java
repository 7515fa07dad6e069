/*
 * Carries one event: the name of the class that raised it, its type, its result type and an
 * untyped response object. Fields are set only in the constructor and read through getters.
 */
package hu.qualaza.android.event;

public class Event {

    private String sourceClass;
    private EventTypeEnum eventType;
    private EventResultTypeEnum resultType;
    /**
     * Typed as Object, so receivers cast it to the type they expect.
     */
    private Object response;

    public Event(String sourceClass, EventTypeEnum eventType, EventResultTypeEnum resultType, Object response){
        this.sourceClass = sourceClass;
        this.eventType = eventType;
        this.resultType = resultType;
        this.response = response;
    }

    public String getSourceClass(){
        return this.sourceClass;
    }

    public EventTypeEnum getEventType(){
        return this.eventType;
    }

    public EventResultTypeEnum getResultType(){
        return this.resultType;
    }

    public Object getResponse(){
        return this.response;
    }

}
