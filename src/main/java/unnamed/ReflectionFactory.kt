package unnamed

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.MutablePropertyReference1
import kotlin.jvm.internal.PropertyReference0
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.PropertyReference2
import kotlin.jvm.internal.ClassReference as JavaClassReference
import kotlin.jvm.internal.FunctionBase as BaseFunction
import kotlin.jvm.internal.PackageReference as JavaPackageReference
import kotlin.reflect.KClass as ViewModelClass
import kotlin.reflect.KDeclarationContainer as DeclarationContainer
import kotlin.reflect.KFunction as ReflectedFunction
import kotlin.reflect.KMutableProperty0 as ReflectedMutableProperty0
import kotlin.reflect.KMutableProperty1 as ReflectedMutableProperty1
import kotlin.reflect.KProperty0 as ReflectedProperty0
import kotlin.reflect.KProperty1 as ReflectedProperty1
import kotlin.reflect.KProperty2 as ReflectedProperty2

/**
 * Returns a new JavaClassReference on every call, passing jClass through unchanged.
 */
public open class ReflectionFactory {
    public open fun getOrCreateKotlinClass(jClass: Class<*>?): ViewModelClass = JavaClassReference(jClass)

    public open fun getOrCreateKotlinPackage(jClass: Class<*>?, moduleName: String?): DeclarationContainer =
        JavaPackageReference(jClass, moduleName)

    public open fun renderLambdaToString(lambda: Lambda<*>): String = renderLambdaTypeName(lambda)

    // Strips the "kotlin.jvm.functions." prefix from the lambda's function interface name
    public open fun renderLambdaTypeName(lambda: BaseFunction): String =
        lambda.javaClass.genericInterfaces[0].toString().let {
            // The prefix is 21 characters, so "kotlin.jvm.functions.Function1<java.lang.Integer,
            // kotlin.Unit>" becomes "Function1<java.lang.Integer, kotlin.Unit>".
            if (it.startsWith("kotlin.jvm.functions.")) it.substring(21) else it
        }

    /**
     * Each reference is returned as the same object, with no wrapping.
     */
    public open fun functionReference(reference: FunctionReference): ReflectedFunction = reference

    public open fun mutableProperty0(reference: MutablePropertyReference0): ReflectedMutableProperty0 = reference

    public open fun property0(reference: PropertyReference0): ReflectedProperty0 = reference

    public open fun mutableProperty1(reference: MutablePropertyReference1): ReflectedMutableProperty1 = reference

    public open fun property1(reference: PropertyReference1): ReflectedProperty1 = reference

    public open fun property2(reference: PropertyReference2): ReflectedProperty2 = reference
}
