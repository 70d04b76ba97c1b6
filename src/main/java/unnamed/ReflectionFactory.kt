/*
 * Maps Java classes and compiler-generated reference objects to Kotlin reflection types with no
 * caching or lookup. Class and package requests build fresh wrapper objects. Each reference method
 * returns its argument unchanged, since the reference classes already implement the matching K
 * interfaces. Lambda rendering goes through the interface type name.
 */
package unnamed

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.MutablePropertyReference1
import kotlin.jvm.internal.PropertyReference0
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.PropertyReference2
import kotlin.jvm.internal.ClassReference
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.PackageReference
import kotlin.reflect.KClass
import kotlin.reflect.KDeclarationContainer
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty0
import kotlin.reflect.KProperty1
import kotlin.reflect.KProperty2

/**
 * Returns a new ClassReference on every call, passing jClass through unchanged.
 */
public open class ReflectionFactory {
    public open fun getOrCreateKotlinClass(jClass: Class<*>?): KClass = ClassReference(jClass)

    public open fun getOrCreateKotlinPackage(jClass: Class<*>?, moduleName: String?): KDeclarationContainer =
        PackageReference(jClass, moduleName)

    public open fun renderLambdaToString(lambda: Lambda<*>): String = renderLambdaTypeName(lambda)

    // Strips the "kotlin.jvm.functions." prefix from the lambda's function interface name
    public open fun renderLambdaTypeName(lambda: FunctionBase): String =
        lambda.javaClass.genericInterfaces[0].toString().let {
            // For a first generic interface printing as
            // kotlin.jvm.functions.Function1<java.lang.String, kotlin.Unit>, 21 is the prefix
            // length and the result is Function1<java.lang.String, kotlin.Unit>; other names come
            // back whole.
            if (it.startsWith("kotlin.jvm.functions.")) it.substring(21) else it
        }

    /**
     * No copy or wrapper is made, so identity checks against the passed reference hold.
     */
    public open fun functionReference(reference: FunctionReference): KFunction = reference

    public open fun mutableProperty0(reference: MutablePropertyReference0): KMutableProperty0 = reference

    public open fun property0(reference: PropertyReference0): KProperty0 = reference

    public open fun mutableProperty1(reference: MutablePropertyReference1): KMutableProperty1 = reference

    public open fun property1(reference: PropertyReference1): KProperty1 = reference

    public open fun property2(reference: PropertyReference2): KProperty2 = reference
}
