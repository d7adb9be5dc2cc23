/*
 * Checks runtime helpers for Kotlin function and class types on the JVM: a callback action, class
 * references with Kotlin names, arity checks, a cast to a mutable map, and copying collections
 * into arrays. The nested class gives the name tests a nested case.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.markers.KMappedMarker;
import org.junit.Test;

public class FunctionTypesTest {
    static class Nested {
    }

    @Test
    public void callbackActionDeliversItsSignal() {
        List<Signal> handled = new ArrayList<>();
        Ref.ObjectRef<SignalHandler> holder = new Ref.ObjectRef<>();
        holder.element = handled::add;
        Signal signal = new Signal();
        // Invoking passes the signal to the handler held in the Ref and returns Unit.INSTANCE, so
        // the action acts as a Kotlin function with no arguments.
        assertSame(Unit.INSTANCE, new CallbackAction(holder, signal).invoke());
        assertEquals(List.of(signal), handled);
    }

    @Test
    public void classReferenceNames() {
        class Local {
        }
        // Nested names use dots, not the JVM's $ separator. Primitives and arrays map to Kotlin
        // names, and every object array becomes Array.
        assertNames("unnamed.FunctionTypesTest.Nested", "Nested", Nested.class);
        assertNames("unnamed.FunctionTypesTest", "FunctionTypesTest", FunctionTypesTest.class);
        assertNames("kotlin.Int", "Int", int.class);
        assertNames("kotlin.IntArray", "IntArray", int[].class);
        assertNames("kotlin.Array", "Array", String[].class);
        // A local class has a simple name but no qualified name, and an anonymous class has
        // neither.
        assertNames(null, "Local", Local.class);
        assertNames(null, null, new Object() { }.getClass());
        assertEquals("class java.lang.String (Kotlin reflection is not available)", new ClassReference(String.class).toString());
    }

    private static void assertNames(String qualifiedName, String simpleName, Class<?> cls) {
        assertEquals(qualifiedName, new ClassReference(cls).getQualifiedName());
        assertEquals(simpleName, new ClassReference(cls).getSimpleName());
    }

    @Test
    public void classReferenceInstancesAndEquality() {
        ClassReference zeroArgs = new ClassReference(Function0.class);
        assertTrue(zeroArgs.isInstance(new CallbackAction(new Ref.ObjectRef<>(), new Signal())));
        assertFalse(zeroArgs.isInstance(new Lambda<Object>(1) { }));
        // The int reference accepts the boxed Integer 5 but not 5L. The int and Integer references
        // are equal and have equal hashes.
        assertTrue(new ClassReference(int.class).isInstance(5));
        assertFalse(new ClassReference(int.class).isInstance(5L));
        assertTrue(new ClassReference(CharSequence.class).isInstance("text"));
        assertEquals(new ClassReference(int.class), new ClassReference(Integer.class));
        assertEquals(new ClassReference(int.class).hashCode(), new ClassReference(Integer.class).hashCode());
    }

    @Test
    public void functionArity() {
        Lambda<Object> twoArgs = new Lambda<Object>(2) { };
        Function2<Object, Object, Object> plain = (first, second) -> first;
        // A Lambda reports the count given to its constructor, while a plain Java lambda counts by
        // the Function2 interface it implements.
        assertTrue(ApiUtils.isFunctionOfArity(2, twoArgs));
        assertFalse(ApiUtils.isFunctionOfArity(1, twoArgs));
        assertTrue(ApiUtils.isFunctionOfArity(2, plain));
        // Null passes the check without an exception.
        ApiUtils.checkFunctionArity(2, null);
        ClassCastException e = assertThrows(ClassCastException.class, () -> ApiUtils.checkFunctionArity(2, new Lambda<Object>(1) { }));
        assertTrue(e.getMessage().endsWith(" cannot be cast to kotlin.jvm.functions.Function2"));
        // The top stack frame is the caller, so the exception points at the calling code rather
        // than the helper.
        assertEquals(FunctionTypesTest.class.getName(), e.getStackTrace()[0].getClassName());
    }

    @Test
    public void castToMutableMapRefusesReadOnlyMaps() {
        class ReadOnlyMap extends HashMap<String, String> implements KMappedMarker {
        }
        HashMap<String, String> plain = new HashMap<>();
        assertSame(plain, ApiUtils.castToMutableMap(plain));
        // A plain map comes back as the same instance. A HashMap carrying Kotlin's read-only
        // marker is refused.
        assertThrows(ClassCastException.class, () -> ApiUtils.castToMutableMap(new ReadOnlyMap()));
    }

    @Test
    public void toArrays() {
        assertSame(ApiUtils.EMPTY_ARRAY, ApiUtils.toObjectArray(List.of()));
        Object[] target = {"x", "x", "x"};
        // A target longer than the collection is reused. The element is copied in, the slot after
        // it is set to null, and later slots keep their old contents.
        assertSame(target, ApiUtils.toArrayWithTarget(List.of("a"), target));
        assertArrayEquals(new Object[] {"a", null, "x"}, target);
        Collection<Object> shrinking = new AbstractCollection<Object>() {
            @Override
            public Iterator<Object> iterator() {
                return List.<Object>of("a", "b").iterator();
            }

            @Override
            public int size() {
                return 3;
            }
        };
        // The collection claims three elements but iterates only two, so both results are sized by
        // the iterator. The one-slot target is too small, so a new array is returned.
        assertArrayEquals(new Object[] {"a", "b"}, ApiUtils.toObjectArray(shrinking));
        assertArrayEquals(new Object[] {"a", "b"}, ApiUtils.toArrayWithTarget(shrinking, new Object[1]));
    }
}
