/*
 * Answers Kotlin-style questions about a plain Java class: its qualified and simple names, with
 * primitive and array mapping, instance checks, and equality. A static table maps Function0
 * through Function22 to their arities. isInstance consults that table first, so function
 * interfaces are checked by arity through ApiUtils, and other classes are boxed if primitive
 * before Class.isInstance runs. equals and hashCode both go through ClassMapping.javaObjectType,
 * so they stay consistent with each other.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.*;

/**
 * {@link KClass} implementation backed by a plain Java class, used when Kotlin reflection is not available.
 */
public final class ClassReference implements KClass, ReflectiveDeclaration {
    public final Class jClass;
    // Maps each function interface to its arity, given by its position in the list.
    public static final Map functionArities;

    static {
        Iterable functionClasses = CollectionsKt.listOf(new Class[]{
                Function0.class,
                Function1.class,
                Function2.class,
                Function3.class,
                Function4.class,
                Function5.class,
                Function6.class,
                Function7.class,
                Function8.class,
                Function9.class,
                Function10.class,
                Function11.class,
                Function12.class,
                Function13.class,
                Function14.class,
                Function15.class,
                Function16.class,
                Function17.class,
                Function18.class,
                Function19.class,
                Function20.class,
                Function21.class,
                Function22.class});
        // Presizes the list to the iterable's size, or 10 if it is not a collection; here the list
        // has 23 entries.
        ArrayList entries = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(functionClasses, 10));
        int index = 0;
        for (Object element : functionClasses) {
            int nextIndex = index + 1;
            // Guards the running index against int overflow, which 23 entries cannot reach.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            Class functionClass = (Class) element;
            // The arity equals the list position: Function0 gets 0, Function3 gets 3 and
            // Function22 gets 22.
            Integer arity = index;
            entries.add(new Pair(functionClass, arity));
            index = nextIndex;
        }
        functionArities = MapsKt.toMap(entries);
    }

    public ClassReference(Class jClass) {
        // Rejects null up front, so the other methods can dereference jClass without checks.
        this.jClass = Objects.requireNonNull(jClass);
    }

    @Override
    public Class getJClass() {
        return this.jClass;
    }


    public String getQualifiedName() {
        Class cls = jClass;
        // Anonymous and local classes have no qualified name, so null is returned for them.
        if (cls.isAnonymousClass() || cls.isLocalClass()) {
            return null;
        }
        if (cls.isArray()) {
            Class componentType = cls.getComponentType();
            String arrayName = null;
            if (componentType.isPrimitive()) {
                // For int[], the component name "int" is looked up, and "Array" is appended to the
                // result if it is not null.
                String primitiveName = CommonUtil.kotlinQualifiedName(componentType.getName());
                if (primitiveName != null) {
                    arrayName = primitiveName + "Array";
                }
            }
            // Object arrays, and primitive arrays without a mapping, all report "kotlin.Array".
            return arrayName != null ? arrayName : "kotlin.Array";
        }
        // Uses the mapped Kotlin name when CommonUtil has one, otherwise the Java canonical name.
        String mappedName = CommonUtil.kotlinQualifiedName(cls.getName());
        return mappedName != null ? mappedName : cls.getCanonicalName();
    }


    public String getSimpleName() {
        Class cls = jClass;
        String resStr;

        // Anonymous classes have no simple name
        if (cls.isAnonymousClass()) {
            resStr = null;
        } else if (cls.isLocalClass()) {
            String localName = cls.getSimpleName();
            // Local class names are prefixed with the enclosing method or constructor name
            Method enclosingMethod = cls.getEnclosingMethod();
            if (enclosingMethod != null) {
                // The enclosing method name plus '$' is the prefix passed to substringAfter, so
                // "run$Helper" declared in run is cut after "run$".
                resStr = StringUtils.substringAfter(localName, enclosingMethod.getName() + '$');
            } else {
                Constructor enclosingConstructor = cls.getEnclosingConstructor();
                if (enclosingConstructor != null) {
                    resStr = StringUtils.substringAfter(localName, enclosingConstructor.getName() + '$');
                } else {
                    // With no enclosing method or constructor, everything up to and including the
                    // first '$' is dropped, so "a$B" gives "B"; a name without '$' is kept whole.
                    int dollarIndex = localName.indexOf('$');
                    resStr = dollarIndex == -1 ? localName : localName.substring(dollarIndex + 1);
                }
            }
        } else {
            if (cls.isArray()) {
                String arrayName = null;
                if (cls.getComponentType().isPrimitive()) {
                    String primitiveName = CommonUtil.kotlinSimpleName(cls.getComponentType().getName());
                    if (primitiveName != null) {
                        arrayName = primitiveName + "Array";
                    }
                }
                // Mirrors the qualified-name rule, but with the bare "Array" as the fallback.
                resStr = arrayName != null ? arrayName : "Array";
            } else {
                String primitiveName = CommonUtil.kotlinSimpleName(cls.getName());
                if (primitiveName != null) {
                    resStr = primitiveName;
                } else {
                    // Ordinary classes without a Kotlin mapping fall back to Java's simple name.
                    resStr = cls.getSimpleName();
                }
            }
        }

        return resStr;
    }

    public boolean isInstance(Object value) {
        Class thisClass = jClass;
        // For Function2 the lookup yields 2, and ApiUtils decides whether value is a function of
        // that arity.
        Integer arity = (Integer) functionArities.get(thisClass);

        if (arity != null) {
            return ApiUtils.isFunctionOfArity(arity.intValue(), value);
        }

        // Class.isInstance is always false for a primitive class, so int.class is first converted
        // to its boxed type through the Kotlin class mapping.
        Class boxedClass = thisClass.isPrimitive()
                ? ClassMapping.javaObjectType(ClassLookup.kotlinClass(thisClass))
                : thisClass;

        return boxedClass.isInstance(value);
    }


    @Override
    public boolean equals(Object object) {
        // Compares the object types from ClassMapping rather than jClass directly; any other
        // KClass implementation is never equal.
        return object instanceof ClassReference
                && ClassMapping.javaObjectType(this).equals(ClassMapping.javaObjectType((KClass) object));
    }


    @Override
    public int hashCode() {
        // Hashes the same value that equals compares, keeping the two consistent.
        return ClassMapping.javaObjectType(this).hashCode();
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Produces Java's Class.toString form, such as "class java.lang.String", followed by the
        // note.
        sb.append(jClass.toString());
        sb.append(" (Kotlin reflection is not available)");
        return sb.toString();
    }
}
