/*
 * Base for creator registrations that builds objects through an injected Creator and reports a
 * settable priority. create returns null until setCreator has been called; availability, obtain
 * and fullness are left to subclasses.
 */
package com.tencent.qqlivetv.creator.creator;

import app.creator.Creatable;
import app.creator.Creator;

public abstract class AbstractCreator<T> implements ICreatorRegister<T> {
    private Creator<T> creator;
    private Creatable<T> recycler;
    private Priority priority;

    public void setRecycler(Creatable<T> recycler) {
        this.recycler = recycler;
    }

    @Override
    public T create() {
        return creator != null ? creator.create() : null;
    }

    public void setCreator(Creator<T> creator) {
        this.creator = creator;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }
}
