/*
 * Maps objects to and from org.json values by reading the fields that carry the JsonField
 * annotation, found through ReflectionHelper.getAllFields. Going out, toJson sends each annotated
 * field through jsonValueOf, which picks the simple, HashMap, Iterable or nested path; nested
 * plain objects recurse back into toJson. Coming in, fromJson picks a setter from the field's
 * declared type, and the setters build values through parseList, parseSet, parseMap,
 * parseArrayElement and parseValue before assigning them with Field.set. Most reflective and JSON
 * failures are caught per field, leaving that field unchanged or unmapped, but a JsonField marked
 * required turns a JSON failure into InvalidMappingException.
 */
package com.nornera.android.core.serialization.json;

import com.nornera.android.core.exception.InvalidMappingException;
import com.nornera.android.core.serialization.ReflectionHelper;
import com.nornera.android.core.serialization.json.JsonableModel.JsonField;
import com.nornera.android.core.util.Validator;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * This class takes Java Objects annotated with JsonField annotations and
 * convert them to and from JSONObjects. It can parse starting from a pure String or a JSONObject. Also can map
 * lists and hashmaps of simple types.
 *
 */
public final class JsonReflector
{

    private JsonReflector()
    {
    }

    /**
     * Returns null for a null object. Fields without JsonField are skipped and null values are
     * left out, so a missing key in the output can mean either. An IllegalAccessException,
     * JSONException or IllegalArgumentException drops only that field: for example, a HashMap
     * field with Integer keys throws IllegalArgumentException in mapToJson and simply disappears
     * from the result. InvalidMappingException and other unchecked exceptions still escape.
     */
    public static JSONObject toJson(Object object) throws InvalidMappingException
    {
        if (object == null)
        {
            return null;
        }

        JSONObject json = new JSONObject();

        // Fields arrive subclass first. If two annotated fields share a key and both are non-null,
        // the later put from the superclass field replaces the earlier value.
        for (Field field : ReflectionHelper.getAllFields(object.getClass()))
        {
            JsonField jsonField = field.getAnnotation(JsonField.class);
            if (jsonField == null)
            {
                continue;
            }
            String key = jsonField.key();

            try
            {
                Object value = jsonValueOf(object, field);
                if (value != null)
                {
                    json.put(key, value);
                }
            } catch (IllegalAccessException | JSONException | IllegalArgumentException ignored)
            {
                // Properties that fail to map are skipped.
            }
        }

        return json;
    }

    private static Object jsonValueOf(Object ownerObject, Field field)
            throws IllegalArgumentException, IllegalAccessException, InvalidMappingException
    {
        // The order of checks decides the path: primitives, String and the five listed boxed types
        // come first, then HashMap and its subclasses, then any Iterable. Every other declared
        // type, arrays included, goes through fieldToJson.
        Class<?> fieldType = field.getType();

        if (isSimpleType(fieldType))
        {
            return fieldValue(ownerObject, field);
        }
        else if (HashMap.class.isAssignableFrom(fieldType))
        {
            return mapToJson(ownerObject, field);
        }
        else if (Iterable.class.isAssignableFrom(fieldType))
        {
            return iterableToJson(ownerObject, field);
        }
        else
        {
            // Not a simple type
            return fieldToJson(ownerObject, field);
        }
    }

    private static Object fieldValue(Object ownerObject, Field field)
            throws IllegalArgumentException, IllegalAccessException
    {
        // Field.get boxes primitive values, so an int field yields an Integer that JSONObject
        // accepts directly.
        return field.get(ownerObject);
    }

    private static Object fieldToJson(Object ownerObject, Field field)
            throws IllegalArgumentException, IllegalAccessException, InvalidMappingException
    {
        Object fieldValue = field.get(ownerObject);

        // A Jsonable value serializes itself and anything else is mapped by reflection. A null
        // value comes back null, so toJson omits the key.
        if (fieldValue instanceof Jsonable)
        {
            return ((Jsonable) fieldValue).parseToJSON();
        }
        else
        {
            return JsonReflector.toJson(fieldValue);
        }
    }

    private static JSONObject mapToJson(Object ownerObject, Field field)
            throws IllegalArgumentException, IllegalAccessException, InvalidMappingException
    {
        JSONObject json = null;
        // A null map yields null and its key is left out. The field must be declared with concrete
        // class type arguments, such as HashMap<String, Integer>; a raw HashMap fails the
        // ParameterizedType cast with a ClassCastException that toJson does not catch.
        HashMap<?, ?> map = (HashMap<?, ?>) field.get(ownerObject);
        if (map != null)
        {
            ParameterizedType genericType = (ParameterizedType) field.getGenericType();
            Class<?> typeKey = (Class<?>) genericType.getActualTypeArguments()[0];
            Class<?> typeValue = (Class<?>) genericType.getActualTypeArguments()[1];

            // A non-String key type raises IllegalArgumentException, which toJson catches, so the
            // whole map field is dropped from the output.
            if (typeKey != String.class)
            {
                throw new IllegalArgumentException("The keys of the hashmap must be of the type String.");
            }

            json = new JSONObject();

            for (Map.Entry<?, ?> entry : map.entrySet())
            {
                Object value = entry.getValue();

                try
                {
                    // The branch is chosen once from the declared value type, not per value.
                    // Non-simple values go through reflective toJson even when they implement
                    // Jsonable. A null value reaches JSONObject.put as null, which removes that
                    // key.
                    if (isSimpleType(typeValue))
                    {
                        json.put((String) entry.getKey(), value);
                    }
                    else
                    {
                        JSONObject inner = JsonReflector.toJson(value);
                        json.put((String) entry.getKey(), inner);
                    }
                } catch (JSONException jsonException)
                {
                    // JSONObject.put rejects, for instance, a Double.NaN value. That failure is
                    // rethrown as InvalidMappingException, which toJson does not swallow.
                    throw new InvalidMappingException("Invalid key or child values to put in HashMap.", jsonException);
                }
            }
        }
        return json;
    }


    private static JSONArray iterableToJson(Object ownerObject, Field field)
            throws IllegalArgumentException, IllegalAccessException, InvalidMappingException
    {
        JSONArray jsonArray = null;

        // A null collection yields null and its key is left out. The element class comes from the
        // first type argument, so the field must be declared with one, as in List<Long>.
        Iterable<?> fieldIterable = (Iterable<?>) field.get(ownerObject);

        if (fieldIterable != null)
        {
            jsonArray = new JSONArray();

            ParameterizedType genericType = (ParameterizedType) field.getGenericType();
            Class<?> typeValue = (Class<?>) genericType.getActualTypeArguments()[0];

            for (Object value : fieldIterable)
            {
                // Elements keep iteration order. Simple element types are put as they are;
                // otherwise each element serializes itself if it is Jsonable or is mapped by
                // reflection.
                if (isSimpleType(typeValue))
                {
                    jsonArray.put(value);
                }
                else
                {
                    if (value instanceof Jsonable)
                    {
                        jsonArray.put(((Jsonable) value).parseToJSON());
                    }
                    else
                    {
                        // Not a simple type, iterate through nested Json object
                        jsonArray.put(JsonReflector.toJson(value));
                    }
                }
            }
        }
        return jsonArray;
    }


    public static void fromJson(String contentString, Object newModel) throws InvalidMappingException
    {
        Validator.notNullNorEmpty(contentString, "contentString");
        Validator.notNull(newModel, "model");

        try
        {
            // The text is first parsed as an object, and only if that fails is it retried as an
            // array, whose items go into the model's field named list. For example, [1,2] fails as
            // an object and then fills a List<Integer> field named list with 1 and 2. Text that is
            // neither raises InvalidMappingException carrying the array parse error.
            JSONObject json = new JSONObject(contentString);
            JsonReflector.fromJson(json, newModel);
        } catch (JSONException e)
        {
            try
            {
                JSONArray array = new JSONArray(contentString);
                JsonReflector.setListFromJson(newModel, array);
            } catch (JSONException jsonException)
            {
                throw new InvalidMappingException("Json is invalid.", jsonException);
            }
        }
    }

    /**
     * Each annotated field is handled on its own: a failure in one leaves that field as it was and
     * moves on. The whole call stops only for a required field or an InvalidMappingException
     * thrown from nested parsing.
     */
    public static void fromJson(JSONObject jsonObj, Object newModel)
            throws InvalidMappingException
    {
        for (Field field : ReflectionHelper.getAllFields(newModel.getClass()))
        {
            JsonField jsonField = field.getAnnotation(JsonField.class);

            if (jsonField == null)
            {
                continue;
            }
            String key = jsonField.key();
            try
            {
                // List, Set and HashMap are matched by exact declared type, so a field typed Set
                // gets a HashSet rather than falling into the general Collection branch that
                // builds a Vector. Anything not matched is treated as a scalar or nested object by
                // setFieldFromJson.
                if (field.getType() == List.class)
                {
                    setListField(newModel, field, jsonObj.getJSONArray(key));
                }
                else
                {
                    if (field.getType() == Set.class)
                    {
                        setSetField(newModel, field, jsonObj.getJSONArray(key));
                    }
                    else
                    {
                        if (Collection.class.isAssignableFrom(field.getType()))
                        {
                            setCollectionField(newModel, field, jsonObj.getJSONArray(key));
                        }
                        else
                        {
                            if (field.getType() == HashMap.class)
                            {
                                setMapField(newModel, field, jsonObj.getJSONObject(key));
                            }
                            else
                            {

                                setFieldFromJson(newModel, field, jsonObj, key);
                            }
                        }
                    }
                }
            } catch (IllegalAccessException ignored)
            {
                // The field could not be accessed
            } catch (IllegalArgumentException ignored)
            {
                // There is a problem on the given argument
            } catch (InstantiationException ignored)
            {
                // Fail silently
            } catch (JSONException e)
            {
                // A JSONException here means the key is missing or its value has the wrong type.
                // If the field is required, the call aborts with InvalidMappingException naming
                // the field; otherwise the field keeps its current value whatever the message
                // says.
                if (jsonField.required())
                {
                    throw new InvalidMappingException(field.getName() + " is required.", e);
                }
                else if (e.getMessage().contains("No value for"))
                {
                    // The key does not exist
                }
                // The value is null
            } catch (InvocationTargetException ignored)
            {
                // Fail silently
            }
        }
    }

    private static void setListFromJson(Object newModel, JSONArray jsonArray) throws InvalidMappingException
    {
        Field field = null;
        try
        {
            // The list field is found by name, searching superclasses too. A model without such a
            // field is left untouched and no error is raised.
            field = ReflectionHelper.getField(newModel.getClass(), "list");
            setListField(newModel, field, jsonArray);
        } catch (NoSuchFieldException ignored)
        {
            // There is no such field
        } catch (IllegalArgumentException | IllegalAccessException | InstantiationException ignored)
        {
            // Fail silently
        } catch (JSONException e)
        {
            // The required flag of the list field decides whether a bad element aborts the call or
            // is ignored.
            if (field.getAnnotation(JsonField.class).required())
            {
                throw new InvalidMappingException(field.getName() + " is required.", e);
            }
            else if (e.getMessage().contains("No value for"))
            {
                // The key does not exist
            }
            // The value is null
        }
    }

    /**
     * Whatever parseValue returns is assigned, null included, so a String or nested field whose
     * key is null or absent is cleared.
     */
    private static void setFieldFromJson(Object newModel, Field field, JSONObject jsonObj, String key)
            throws IllegalArgumentException, IllegalAccessException, InstantiationException, JSONException, InvalidMappingException, InvocationTargetException
    {
        Class<?> type = field.getType();
        Object value = parseValue(jsonObj, type, key);
        field.set(newModel, value);
    }

    private static Object parseValue(JSONObject jsonObj, Class<?> type, String key)
            throws InstantiationException, JSONException, InvalidMappingException, IllegalArgumentException,
                   InvocationTargetException
    {
        Object value = null;
        if (type == String.class)
        {
            // JSONObject.isNull is also true for an absent key, so a missing or JSON-null String
            // becomes null without a JSONException ever reaching fromJson.
            if (!jsonObj.isNull(key))
            {
                value = jsonObj.getString(key);
            }
        }
        else if ((type == boolean.class) || (type == Boolean.class))
        {
            // The number and boolean getters throw JSONException for a missing or null key, and
            // fromJson then handles it according to the required flag.
            value = jsonObj.getBoolean(key);
        }
        else if ((type == int.class) || (type == Integer.class))
        {
            value = jsonObj.getInt(key);
        }
        else if ((type == double.class) || (type == Double.class))
        {
            value = jsonObj.getDouble(key);
        }
        else if ((type == float.class) || (type == Float.class))
        {
            // The value is read as a double and narrowed, so 0.1 becomes the nearest float, 0.1f.
            value = (float) jsonObj.getDouble(key);
        }
        else if ((type == long.class) || (type == Long.class))
        {
            value = jsonObj.getLong(key);
        }
        else
        {
            // Other types need a no-arg constructor and must implement Jsonable. A JSON null or an
            // absent key leaves value null.
            if (!jsonObj.isNull(key))
            {
                try
                {
                    value = newEmptyInstance(type);
                } catch (IllegalAccessException ignored)
                {
                    // value is still null at this point, so a type without a no-arg constructor
                    // ends with the field set to null.
                    return value;
                }
                if (value instanceof Jsonable)
                {
                    JSONObject jsonData = jsonObj.getJSONObject(key);
                    ((Jsonable) value).parseFromJSON(jsonData);
                }
                else
                {
                    // fromJson catches this IllegalArgumentException, so a field of a non-Jsonable
                    // type keeps its current value.
                    throw new IllegalArgumentException("The field named " + key + " must be Jsonable");
                }
            }
        }
        return value;
    }

    private static void setListField(Object newModel, Field field, JSONArray jsonArray)
            throws IllegalArgumentException,
                   IllegalAccessException, InstantiationException, JSONException, InvalidMappingException
    {
        // The element class is the first type argument and must be a plain Class. The field
        // receives a new Vector, replacing any existing list.
        ParameterizedType genericType = (ParameterizedType) field.getGenericType();
        Class<?> type = (Class<?>) genericType.getActualTypeArguments()[0];

        List<?> value = parseList(jsonArray, type);
        field.set(newModel, value);
    }

    private static List<?> parseList(JSONArray jsonArray, Class<?> type)
            throws IllegalAccessException, InstantiationException, JSONException, InvalidMappingException
    {
        // The list is sized to the array length; elements keep array order and JSON nulls become
        // null entries.
        List<Object> list = new Vector<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++)
        {
            list.add(parseArrayElement(type, jsonArray, i));
        }
        return list;
    }

    private static void setSetField(Object newModel, Field field, JSONArray jsonArray)
            throws IllegalArgumentException,
                   IllegalAccessException, InstantiationException, JSONException, InvalidMappingException
    {
        ParameterizedType genericType = (ParameterizedType) field.getGenericType();
        Class<?> type = (Class<?>) genericType.getActualTypeArguments()[0];

        Set<?> value = parseSet(jsonArray, type);
        field.set(newModel, value);
    }

    private static Set<?> parseSet(JSONArray jsonArray, Class<?> type)
            throws IllegalAccessException, InstantiationException, JSONException, InvalidMappingException
    {
        // Duplicates collapse and order is not kept: [1,1,2] becomes a set holding 1 and 2.
        Set<Object> set = new HashSet<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++)
        {
            set.add(parseArrayElement(type, jsonArray, i));
        }
        return set;
    }

    private static void setCollectionField(Object newModel, Field field, JSONArray jsonArray)
            throws IllegalArgumentException,
                   IllegalAccessException, InstantiationException, JSONException, InvalidMappingException
    {
        ParameterizedType genericType = (ParameterizedType) field.getGenericType();
        Class<?> type = (Class<?>) genericType.getActualTypeArguments()[0];

        // Any other Collection type is filled with the Vector from parseList. Field.set rejects it
        // with IllegalArgumentException unless the declared type accepts a Vector, as Collection
        // does.
        List<?> value = parseList(jsonArray, type);
        field.set(newModel, value);
    }

    private static void setMapField(Object newModel, Field field, JSONObject jsonObj)
            throws IllegalArgumentException, IllegalAccessException, InstantiationException, JSONException,
                   InvalidMappingException
    {
        ParameterizedType genericType = (ParameterizedType) field.getGenericType();
        // The key type is read from the declaration, but parseMap keys the map by the JSON
        // object's own String keys.
        Class<?> typeKey = (Class<?>) genericType.getActualTypeArguments()[0];
        Class<?> typeValue = (Class<?>) genericType.getActualTypeArguments()[1];

        HashMap<?, ?> map = parseMap(jsonObj, typeKey, typeValue);

        field.set(newModel, map);
    }

    private static HashMap<?, ?> parseMap(JSONObject json, Class<?> keyType, Class<?> valueType)
            throws IllegalAccessException, InstantiationException, JSONException, InvalidMappingException
    {
        // Values are parsed according to the declared value type. A failed conversion throws
        // JSONException, which fails the whole map field.
        HashMap<Object, Object> map = new HashMap<>(json.length());
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext())
        {
            String key = iterator.next();
            Object value;

            if (valueType == String.class)
            {
                value = json.getString(key);
            }
            else if ((valueType == int.class) || (valueType == Integer.class))
            {
                value = json.getInt(key);
            }
            else if ((valueType == boolean.class) || (valueType == Boolean.class))
            {
                value = json.getBoolean(key);
            }
            else if ((valueType == double.class) || (valueType == Double.class))
            {
                value = json.getDouble(key);
            }
            else if ((valueType == float.class) || (valueType == Float.class))
            {
                value = (float) json.getDouble(key);
            }
            else if ((valueType == long.class) || (valueType == Long.class))
            {
                value = json.getLong(key);
            }
            else if (valueType == List.class)
            {
                JSONArray jsonArray = json.getJSONArray(key);
                value = parseList(jsonArray, valueType);
            }
            else
            {
                // Any other value type is created through its public no-arg constructor and filled
                // by reflection, whether or not it implements Jsonable.
                value = valueType.newInstance();
                JSONObject jsonObj = json.getJSONObject(key);
                JsonReflector.fromJson(jsonObj, value);
            }

            map.put(key, value);
        }
        return map;
    }

    private static Object parseArrayElement(Class<?> type, JSONArray jsonArray, int i)
            throws IllegalAccessException, InstantiationException, JSONException, InvalidMappingException
    {
        Object value;
        // A JSON null element yields null before any type check, so null entries appear for every
        // element type, primitive element types included.
        if (jsonArray.isNull(i))
        {
            value = null;
        }
        else if (type == List.class)
        {
            // Nested arrays are parsed with the same List or Set type as their element type, so
            // each inner item must itself be an array or null.
            value = parseList(jsonArray.getJSONArray(i), type);
        }
        else if (type == Set.class)
        {
            value = parseSet(jsonArray.getJSONArray(i), type);
        }
        else if ((type == String.class))
        {
            value = jsonArray.getString(i);
        }
        else if ((type == boolean.class) || (type == Boolean.class))
        {
            value = jsonArray.getBoolean(i);
        }
        else if ((type == int.class) || (type == Integer.class))
        {
            value = jsonArray.getInt(i);
        }
        else if ((type == double.class) || (type == Double.class))
        {
            value = jsonArray.getDouble(i);
        }
        else if ((type == float.class) || (type == Float.class))
        {
            value = (float) jsonArray.getDouble(i);
        }
        else if ((type == long.class) || (type == Long.class))
        {
            value = jsonArray.getLong(i);
        }
        else
        {
            // A public no-arg constructor is required. The new element is filled twice, first by
            // its own parseFromJSON and then by reflective fromJson on the same JSONObject, so
            // values that fromJson sets overwrite those from parseFromJSON.
            value = type.newInstance();
            if (value instanceof Jsonable)
            {
                JSONObject jsonData = jsonArray.getJSONObject(i);
                ((Jsonable) value).parseFromJSON(jsonData);
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                JsonReflector.fromJson(jsonObj, value);
            }
            else
            {
                throw new IllegalArgumentException("The field type " + value + " must be Jsonable");
            }
        }
        return value;
    }

    /**
     * Byte, Short, Character and other boxed types are not listed, so fields of those types take
     * the nested-object path.
     */
    private static boolean isSimpleType(Class<?> fieldType)
    {
        // Check if the object can be directly represented within a JSON.
        return fieldType.isPrimitive() || fieldType == String.class ||
                fieldType == Long.class || fieldType == Double.class ||
                fieldType == Float.class || fieldType == Integer.class ||
                fieldType == Boolean.class;
    }

    /**
     * Elements are appended to the caller's collection, which is also the return value. Each item
     * is created through classType's public no-arg constructor and filled by parseFromJSON or by
     * reflection. Errors end the loop silently: a missing key adds nothing, and on a bad element
     * the earlier ones stay.
     */
    public static <T> Collection<T> parseCollectionFromJSON(final JSONObject jsonData, final Class<T> classType,
                                                            final String jsonArrayKey, final Collection<T> collection)
            throws InvalidMappingException
    {
        try
        {
            JSONArray jsonArray = jsonData.getJSONArray(jsonArrayKey);

            for (int i = 0; i < jsonArray.length(); i++)
            {
                T newComponent = classType.newInstance();
                if (newComponent instanceof Jsonable)
                {
                    ((Jsonable) newComponent).parseFromJSON(jsonArray.getJSONObject(i));
                }
                else
                {
                    JsonReflector.fromJson(jsonArray.getJSONObject(i), newComponent);
                }
                collection.add(newComponent);
            }
        } catch (InstantiationException | JSONException | IllegalAccessException ignored)
        {
            //Fail silently
        }
        return collection;
    }

    public static JSONObject parseCollectionToJSON(final Collection<?> collection,
                                                      final String jsonArrayKey)
            throws InvalidMappingException
    {
        // The converted items are wrapped in a new object under jsonArrayKey. Each item is tested
        // on its runtime class as Jsonable, then simple, then reflected, in that order.
        JSONObject data = new JSONObject();
        try
        {
            JSONArray jsonArray = new JSONArray();

            for (Object item : collection)
            {
                if (item instanceof Jsonable)
                {
                    jsonArray.put(((Jsonable) item).parseToJSON());
                }
                else
                {
                    if (isSimpleType(item.getClass()))
                    {
                        jsonArray.put(item);
                    }
                    else
                    {
                        JSONObject jsonObject = JsonReflector.toJson(item);
                        jsonArray.put(jsonObject);
                    }
                }
            }
            data.put(jsonArrayKey, jsonArray);
        } catch (JSONException e)
        {
            // The message is prefixed with the simple name of JsonableModel.
            throw new InvalidMappingException(JsonableModel.class.getSimpleName() + " " + e.getMessage(), e);
        }
        if (!data.has(jsonArrayKey))
        {
            throw new InvalidMappingException(JsonableModel.class.getSimpleName() + " json mapping has failed");
        }
        return data;
    }

    /**
     * Elements are handled as in parseCollectionFromJSON, but the array is read directly. The
     * given collection is filled and returned, and a failing element silently ends the loop.
     */
    public static <T> Collection<T> parseCollectionFromJSONArray(
            final JSONArray jsonArray,
            final Class<T> classType,
            final Collection<T> collection)
            throws InvalidMappingException
    {
        try
        {
            for (int i = 0; i < jsonArray.length(); i++)
            {
                T newComponent = classType.newInstance();
                if (newComponent instanceof Jsonable)
                {
                    ((Jsonable) newComponent).parseFromJSON(jsonArray.getJSONObject(i));
                }
                else
                {
                    JsonReflector.fromJson(jsonArray.getJSONObject(i), newComponent);
                }
                collection.add(newComponent);
            }
        } catch (InstantiationException | JSONException | IllegalAccessException ignored)
        {
            //Fail silently
        }

        return collection;
    }

    /**
     * Works like parseCollectionToJSON but returns the bare array. Nothing here catches, so an
     * InvalidMappingException from a Jsonable item propagates.
     */
    public static JSONArray parseCollectionToJSONArray(final Collection<?> collection) throws InvalidMappingException
    {
        JSONArray jsonArray = new JSONArray();

        for (Object item : collection)
        {
            if (item instanceof Jsonable)
            {
                jsonArray.put(((Jsonable) item).parseToJSON());
            }
            else
            {
                if (isSimpleType(item.getClass()))
                {
                    jsonArray.put(item);
                }
                else
                {
                    JSONObject jsonObject = JsonReflector.toJson(item);
                    jsonArray.put(jsonObject);
                }
            }
        }
        return jsonArray;
    }

    /**
     * Create a new instance from a given classType.
     */
    private static Object newEmptyInstance(Class<?> type)
            throws InstantiationException, IllegalArgumentException, InvocationTargetException, IllegalAccessException
    {
        // getDeclaredConstructors includes non-public constructors, and the zero-parameter one, if
        // present, is the one invoked.
        Constructor<?>[] typeConstructors = type.getDeclaredConstructors();

        Object value = null;

        for (Constructor<?> constructor : typeConstructors)
        {
            // Java allows only one constructor with no parameters, so this loop creates at most
            // one instance.
            if (constructor.getParameterTypes().length == 0)
            {
                value = constructor.newInstance();
            }
        }

        if (value == null)
        {
            // This is the IllegalAccessException that parseValue catches in order to return null.
            throw new IllegalAccessException("Missing empty constructor for class " + type);
        }
        return value;
    }

    public static HashMap<String, String> parseStringHashFromJSON(JSONObject stringJson) throws JSONException
    {
        HashMap<String, String> hash = null;

        // A null input returns null rather than an empty map, and the order of keys is not kept.
        if (stringJson != null)
        {
            hash = new HashMap<>();
            Iterator<String> it = stringJson.keys();
            while (it.hasNext())
            {
                String key = it.next();
                String value = stringJson.getString(key);
                hash.put(key, value);
            }
        }
        return hash;
    }

    public static JSONObject parseStringHashToJSON(HashMap<String, String> stringHash) throws JSONException
    {

        JSONObject stringJson = new JSONObject();

        for (Map.Entry<String, String> entry : stringHash.entrySet())
        {
            // JSONObject.put with a null value removes the key, so entries with null values are
            // left out.
            stringJson.put(entry.getKey(), entry.getValue());
        }

        return stringJson;
    }

    public static JSONArray parseStringCollectionToJSONArray(Collection<String> stringsBuffer)
    {

        JSONArray jsonArray = new JSONArray();

        for (String string : stringsBuffer)
        {
            // Strings are added in the collection's iteration order.
            jsonArray.put(string);
        }
        return jsonArray;
    }

    public static Collection<String> parseStringCollectionFromJSONArray(final JSONArray jsonArray,
                                                                        final Collection<String> clusterData)
            throws JSONException
    {
        // Strings are appended to the given collection, which is then returned. If a JSONException
        // is thrown part way, the strings added before it remain.
        for (int i = 0; i < jsonArray.length(); i++)
        {
            clusterData.add(jsonArray.getString(i));
        }
        return clusterData;
    }
}
