/*
 * Base class for fragments that inflate a fixed layout, bind it by reflection in onViewCreated,
 * and then call initView and initData in that order, so both can use binding.
 */
package com.albevex.manhu.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/** A fragment of [layoutId], its view bound through B's static `bind(View)`. */
abstract class EngineFragment<B : ViewBinding>(layoutId: Int) : Fragment(layoutId) {

    lateinit var binding: B

    abstract fun initView()

    abstract fun initData()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads B from the direct superclass's type arguments, so a subclass must extend
        // EngineFragment<SomeBinding> itself; a generic class in between makes this cast fail.
        val bindingClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
        @Suppress("UNCHECKED_CAST")
        binding = bindingClass.getMethod("bind", View::class.java).invoke(null, view) as B
        initView()
        initData()
    }
}
