/*
 * Base class that declares the JsonField annotation and delegates JSON conversion in both
 * directions to JsonReflector, which works over the subclass's annotated fields.
 */
package com.nornera.android.core.serialization.json;

import com.nornera.android.core.exception.InvalidMappingException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public abstract class JsonableModel implements Jsonable
{

    /**
     * Runtime retention lets getAnnotation see the annotation during mapping. key is the JSON
     * name, and required makes a failed read abort the call.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface JsonField
    {
        public String key();

        public boolean required() default false;
    }

    public JsonableModel()
    {
    }

    public JsonableModel(JSONObject jsonObj) throws InvalidMappingException
    {
       // parseFromJSON runs inside the superclass constructor, before subclass field initializers,
       // so any initialized subclass field overwrites the parsed value.
       this.parseFromJSON(jsonObj);
    }

    @Override
    public void parseFromJSON(JSONObject jsonObj) throws InvalidMappingException
    {
        JsonReflector.fromJson(jsonObj, this);
    }

    @Override
    public JSONObject parseToJSON() throws InvalidMappingException
    {
        return JsonReflector.toJson(this);
    }


}
